/*
 * Login screen that slides its logo and form into place and prefills the account from the stored
 * login name. When the button is pressed, it checks that both fields are non-empty and then runs a
 * LoginTask behind a progress dialog. A successful login opens MainActivity and closes this
 * screen; a failure dismisses the dialog and shows a toast. In debug mode the fields are
 * overwritten with fixed values before the check, so whatever was typed is ignored.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iot.isp.web.system.user.vo.UserVO;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.activity.task.LoginTask;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.util.AppUtils;

public class Login2BActivity extends Activity implements View.OnClickListener {
    private EditText txtLoginAccount,txtLoginPwd;
    private Button btnLogin;
    private ImageView logo;
    private ProgressBar progressBar;
    private View loginContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_2b);
        init();

        // Offsets are multiples of each view's own size: the logo starts five of its heights above
        // its place and the form ten heights below, and both slide to their layout position.
        runAnimation(logo,0,0,-5,0);
        runAnimation(loginContents,0,0,10,0);

        // Sets the factory's static online flag before any login task can run.
        AbstractDataVisitorFactory.setIsOnLine(true);
        txtLoginAccount.setText(getLoginNameByUserCache());

        // Reads the same loginName preference as getLoginNameByUserCache; the result is an empty
        // string when nothing has been stored.
        String loginName=PreferenceManager.getDefaultSharedPreferences(this).getString("loginName","");
        txtLoginAccount.setText(loginName);
    }

    /**
     * Builds a one-second translation from (formX, formY) to (endX, endY), with each value
     * measured relative to the view's own width or height.
     */
    void runAnimation(View view, int formX, int endX, int formY, int endY){
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, formX,
                Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, formY,
                Animation.RELATIVE_TO_SELF, endY);
        mShowAction.setDuration(1000L);
        mShowAction.setFillEnabled(true);
        view.startAnimation(mShowAction);
    }

    void init(){
        progressBar=new ProgressBar(this);
        logo=(ImageView)findViewById(R.id.logo);
        loginContents=findViewById(R.id.loginContents);
        txtLoginAccount=(EditText)findViewById(R.id.txtLoginAccount);
        txtLoginPwd=(EditText)findViewById(R.id.txtLoginPwd);
        btnLogin=(Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        login();
    }

    private void login(){
        if (AppUtils.isDebug()){
            txtLoginAccount.setText("root");
            txtLoginPwd.setText("DEBUG_PASSWORD_PLACEHOLDER");
        }
        String name=txtLoginAccount.getText().toString().trim();
        String pwd=txtLoginPwd.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and no task
        // is started.
        if(name.length()==0 ||pwd.length()==0){
            showError("用户名密码,不能为空.");
            return;
        }
        // The task receives name and password as its arguments; the dialog stays up until onFault
        // dismisses it or onSuccess finishes the activity.
        progressBar.setMessage("正在登陆...").show(new MyLoginTask(this),name,pwd);
    }

    private void showError(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    private String getLoginNameByUserCache(){
        return PreferenceManager.getDefaultSharedPreferences(this).getString("loginName","");
    }

    private void openMainPage(){
        Intent intent=new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen, so Back from the main page does not return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    class MyLoginTask extends LoginTask{
        public MyLoginTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(UserVO user) {
            // Only navigation happens here; the returned user object is not used.
            openMainPage();
        }

        @Override
        public void onFault() {
            progressBar.dismiss();
            showError("登录失败");
        }
    }

}
