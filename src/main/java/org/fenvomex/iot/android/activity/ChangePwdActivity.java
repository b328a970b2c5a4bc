/*
 * Lets the logged-in user edit their profile and password, or log out. Fields are filled from the
 * cached login user and the session password. pwdConfirm validates the input and starts a save
 * task on a new thread. saveChanges sends the update through ChangeInfoService and refreshes the
 * cache and session on success. Logout clears cached user data and saved credentials before
 * returning to LoginActivity.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.iot.isp.web.system.user.vo.UserVO;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.util.PreferencesUtils;
import org.fenvomex.iot.android.activity.task.LoginTask;
import org.fenvomex.iot.android.service.ChangeInfoService;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;

public class ChangePwdActivity extends Activity implements  OnClickListener{
    private Button btn_logout;
    /* 退出登陆按钮 */
    private Button btn_pwdConfirm;
    /* 完成按钮*/

    private EditText cellphone,mail,name,phone;
    /**
     * password1 starts out holding the stored password; leaving it unchanged saves profile data
     * only, while editing it means a password change confirmed by password2.
     */
    private EditText password1,password2;
    private Button btn_pwdBack;
    /* 返回按钮*/
    private UserVO user;
    /**
     * Cached first child of the content view, looked up lazily by setFitSystemWindow.
     */
    private View contentViewGroup;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        //设置透明状态栏
        setHalfTransparent(); //透明化状态栏
        // Order matters on API 21+: this clears the translucent flag that setHalfTransparent just
        // added, leaving a fully transparent status bar.
        setStatusBarFullTransparent(); //状态栏透明化
        setFitSystemWindow(true); //根据系统栏显示布局
        setDrawerLayoutFitSystemWindow();
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_pwdBack = (Button) findViewById(R.id.btn_pwdBack);
        btn_pwdConfirm= (Button) findViewById(R.id.btn_pwdConfirm);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        name = (EditText) findViewById(R.id.name);
        cellphone = (EditText) findViewById(R.id.cellphone);
        phone = (EditText) findViewById(R.id.phone);
        mail = (EditText) findViewById(R.id.mail);


        btn_logout.setOnClickListener(this);
        btn_pwdConfirm.setOnClickListener(this);
        btn_pwdBack.setOnClickListener(this);
        //读取用户信息缓存
        user=(UserVO) AppSessionCache.getInstance().get(LoginTask.LOGIN_USER);
        password1.setText(AppSession.getSession(getApplication()).<String>get(LoginTask.PASSWORD));
        // The cellphone box shows getPhone and the phone box shows getCellphone. pwdConfirm sends
        // the cellphone box as phone1 and the phone box as the cellphone argument, keeping the
        // same pairing.
        name.setText(user.getName());
        cellphone.setText(user.getPhone());
        phone.setText(user.getCellphone());
        mail.setText(user.getEmail());
    }

    //退出登录//返回登录页面
    private void logout(){

        // Nothing is cleared unless the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定要注销?")
                .setNegativeButton("取消",(dialogInterface,i)-> {
                }
                )
                .setPositiveButton("确定",(dialog,which)->{
                    // Removes the LOGIN_USER, EQUIP and ORGS cache entries plus the saved account
                    // and password, then finishes so that Back does not return here.
                    AppSessionCache.getInstance().remove(LoginTask.LOGIN_USER);
                    AppSessionCache.getInstance().remove(LoginTask.EQUIP);
                    AppSessionCache.getInstance().remove(LoginTask.ORGS);
                    PreferencesUtils.removeSharedPreferenceByKey(this, "account");
                    PreferencesUtils.removeSharedPreferenceByKey(this, "password");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                })
                .create().show();

    }

    public void onClick(View view) {//点击事件响应
        // Back starts MainActivity anew and finishes this activity.
        if (view==btn_pwdBack ){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
        else if (view==btn_pwdConfirm){
            pwdConfirm();
        }
        else if (view==btn_logout){
            logout();
        }
    }

    public void pwdConfirm(){//设置密码
        // length counts untrimmed text, so input of only spaces passes this check but is trimmed
        // later.
        if (password1.length() == 0){
            CustToast.showShortToast("密码不能为空",this);
            return;
        }
        // If the input differs from the stored password, it is treated as a new password that
        // needs a matching, non-empty password2. Example: stored abc, with xyz typed in both
        // boxes, saves with pwd xyz.
        if(!password1.getText().toString().trim().equals(AppSession.getSession(getApplication()).get(LoginTask.PASSWORD) )){//验证原密码
            if(password2.length() == 0){
                CustToast.showShortToast("请再次输入密码",this);
                return;
            }
            if (!password2.getText().toString().trim().equals(password1.getText().toString().trim())){
                CustToast.showShortToast("两次输入密码不同，请重新输入",this);
                return;
            }
            String id=user.getId().toString();
            String phone1 =cellphone.getText().toString().trim();
            String cellphone1 =phone.getText().toString().trim();
            // A blank cellphone or mail is sent as a single space, never as an empty string.
            if (cellphone1.equals(""))
                cellphone1=" ";
            String mail1=mail.getText().toString().trim();
            if (mail1.equals(""))
                mail1=" ";
            String name1 =name.getText().toString().trim();
            String pwd= password1.getText().toString().trim();
            String finalCellphone = cellphone1;
            String finalMail = mail1;
            // Saving runs off the UI thread; the task receives this activity and the collected
            // values.
            new Thread(new SaveNewPasswordTask(this,id,name1,pwd,phone1,finalCellphone,finalMail)).start();//改密码用独立线程
            return;
        }
        // Password unchanged: an empty or equal password2 is accepted, then the profile fields are
        // checked. Example: stored abc, password1 abc, password2 empty saves the profile with pwd
        // abc.
        if (password2.length() == 0 ||
                    password2.getText().toString().trim().equals(password1.getText().toString().trim())){//验证密码相符
            // Name and cellphone must be non-empty; the first missing one gets an inline error and
            // nothing is saved.
            if(name.length()==0){
                name.setError("姓名不能为空");
            }
            else if(cellphone.length()==0){
                cellphone.setError("手机不能为空");
            }
            else{
                String id=user.getId().toString();
                String phone1 =cellphone.getText().toString().trim();
                String cellphone1 =phone.getText().toString().trim();
                if (cellphone1.equals(""))
                    cellphone1=" ";
                String mail1=mail.getText().toString().trim();
                if (mail1.equals(""))
                    mail1=" ";
                String name1 =name.getText().toString().trim();
                String pwd= password1.getText().toString().trim();
                String finalCellphone = cellphone1;
                String finalMail = mail1;
                new Thread(new SaveInfoTask(this,id,name1,pwd,phone1,finalCellphone,finalMail)).start();//改密码用独立线程
            }

        }
        else{
            // Reached when password1 equals the stored value but password2 is non-empty and
            // differs.
            password1.setError("请确认密码一致");
            password2.setError("请确认密码一致");
        }
    }

    //后台保存到平台；平台存下后更新缓存的用户和密码并返回主页，否则提示失败并留在本页
    void saveChanges(String id, String name1, String pwd, String phone1, String finalCellphone, String finalMail) {
        try {
            // A null result or any exception leads to the failure toast below and leaves the cache
            // and session untouched.
            UserVO saved = ChangeInfoService.getInstance().update(id,name1,pwd,phone1,finalCellphone,finalMail);
            if (saved != null) {
                // Cache and session are updated before the UI step, so MainActivity sees the new
                // user and password.
                user = saved;
                AppSessionCache.getInstance().put(LoginTask.LOGIN_USER,user);
                AppSession.getSession(getApplication()).put(LoginTask.PASSWORD, pwd);
                // UI work is posted with runOnUiThread so this method can be called from a
                // background thread.
                runOnUiThread(() -> {
                    CustToast.showShortToast("修改成功",this);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                });
                return;
            }
        }catch (Exception e) {  }
        runOnUiThread(() -> CustToast.showShortToast("修改失败",this));
    }

    /**
     * Behaves exactly like saveChanges and forwards every argument.
     */
    void saveInfo(String id, String name1, String pwd, String phone1, String finalCellphone, String finalMail) {
        saveChanges(id, name1, pwd, phone1, finalCellphone, finalMail);
    }

    protected void setStatusBarFullTransparent() {
        // On API 21+, content extends under a transparent status bar; API 19–20 can only make it
        // translucent; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }  else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    //View根据系统窗口来调整自己布局
    protected void setFitSystemWindow(boolean fitSystemWindow){
        // Requires setContentView to have run first; the first child is looked up once and then
        // reused.
        if (contentViewGroup == null){
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            contentViewGroup = contentView.getChildAt(0);
        }
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }

    protected void setDrawerLayoutFitSystemWindow() {

    }

    protected void setHalfTransparent() {
        // Lays content out under the status bar and makes the bar translucent; on API 21+, the
        // later setStatusBarFullTransparent call overrides this.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
