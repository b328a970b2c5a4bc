/*
 * Login screen that animates its logo and form into view and prefills the last stored login name.
 * Unless that name is root, it also shows the last company's branding from preferences: a logo
 * loaded with Picasso from the configured image host, and the company name. Pressing the button
 * checks that account and password are non-empty, then runs a LoginTask under a progress dialog.
 * Success opens MainActivity and finishes this screen; failure dismisses the dialog and shows a
 * toast.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.user.vo.UserVO;
import com.squareup.picasso.Picasso;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.activity.task.LoginTask;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.config.ConfigManager;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText txtLoginAccount, txtLoginPwd;
    private Button btnLogin;
    private ImageView logo;
    private ProgressBar progressBar;
    private View loginContents;
    private TextView tv_company_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, because window features cannot be requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();

        runAnimation(logo, 0, 0, -5, 0);
        // The logo starts five of its heights above its place and the form ten heights below, so
        // they slide in from opposite sides.
        runAnimation(loginContents, 0, 0, 10, 0);

        // Sets the factory's static online flag before any login task can run.
        AbstractDataVisitorFactory.setIsOnLine(true);
        txtLoginAccount.setText(getLoginNameByUserCache());

        String loginName = PreferenceManager.getDefaultSharedPreferences(this).getString("loginName", "");
        txtLoginAccount.setText(loginName);

        // The root account keeps the layout's default logo and company text; any other name,
        // including an empty one, gets the stored company branding.
        if (!"root".equals(loginName)){
            showCompany();
        }
    }

    private void showCompany() {
        // Both keys default to null, so the logo and the name are each applied only if they were
        // saved earlier.
        String last_company_logo = PreferenceManager.getDefaultSharedPreferences(this).getString("LastCompanyLogo", null);
        String last_company_name = PreferenceManager.getDefaultSharedPreferences(this).getString("LastCompanyName", null);

        if (last_company_logo!=null){
            // The stored logo is a path relative to the configured image host; for host H and path
            // a.png, Picasso loads H followed by a.png.
            last_company_logo=  ConfigManager.getInstance().getConfig().getImghost()+last_company_logo;
            if (!TextUtils.isEmpty(last_company_logo)){
                // The bundled logo is shown while the image loads and stays if loading fails.
                Picasso.get().load(last_company_logo).placeholder(R.drawable.logo).error(R.drawable.logo)
                        .into(logo);
            }
        }
        if (last_company_name!=null){
            tv_company_name.setText(last_company_name);
        }
    }
    /**
     * Moves the view from (formX, formY) to (endX, endY) over one second, with each value measured
     * in multiples of the view's own width or height.
     */
    void runAnimation(View view, int formX, int endX, int formY, int endY) {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, formX,
                Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, formY,
                Animation.RELATIVE_TO_SELF, endY);
        mShowAction.setDuration(1000L);
        mShowAction.setFillEnabled(true);
        view.startAnimation(mShowAction);
    }

    void init() {
        progressBar = new ProgressBar(this);
        logo = (ImageView) findViewById(R.id.logo);
        loginContents = findViewById(R.id.loginContents);
        txtLoginAccount = (EditText) findViewById(R.id.txtLoginAccount);
        txtLoginPwd = (EditText) findViewById(R.id.txtLoginPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        login();
    }

    private void login() {

        String name = txtLoginAccount.getText().toString().trim();
        String pwd = txtLoginPwd.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and no task
        // is started.
        if (name.length() == 0 || pwd.length() == 0) {
            showError("用户名密码,不能为空.");
            return;
        }
        // The task receives name and password as its arguments; the dialog stays up until onFault
        // dismisses it or onSuccess finishes the activity.
        progressBar.setMessage("正在登陆...").show(new MyLoginTask(this), name, pwd);
    }

    private void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private String getLoginNameByUserCache() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("loginName", "");
    }

    private void openMainPage() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from the main page does not
        // return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    class MyLoginTask extends LoginTask {
        public MyLoginTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(UserVO user) {
            openMainPage();
        }

        @Override
        public void onFault() {
            // The dialog is dismissed only on failure; on success the activity finishes instead.
            progressBar.dismiss();
            showError("登录失败");
        }
    }

}
