/*
 * Hosts the main screen: five page fragments in a pager, switched from a bottom navigation bar or
 * from a row of tab views, plus a side drawer that lists organisations and their bases as a tree.
 * Picking a base stores it in the session, saves its id in default preferences, broadcasts
 * SWITCH_ACTION and rewrites the breadcrumb line. Page changes pass through changeTabSelect, which
 * keeps the tab selection, the video page's active flag and the breadcrumb in step. The options
 * menu starts an offline sync or toggles offline mode, and back presses are handled in layers
 * before a double press exits.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.OrgInfoVOs;
import com.iot.isp.web.system.user.vo.UserVO;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.controls.ProgressBar;
import org.brivinix.android.controls.resfresh.PullToRefreshBase;
import org.brivinix.android.controls.resfresh.PullToRefreshScrollView;
import org.brivinix.android.util.PreferencesUtils;
import org.fenvomex.iot.android.activity.task.LoginTask;
import org.fenvomex.iot.android.adapter.FragAdapter;
import org.fenvomex.iot.android.components.DisabledViewPaper;
import org.fenvomex.iot.android.components.HeaderHolder;
import org.fenvomex.iot.android.components.IconTreeItemHolder;
import org.fenvomex.iot.android.components.SelectableItemHolder;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.data.offlinedown.OfflineExecutor;
import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.fragment.VideoFargment;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * Implements the page-change, click and pull-to-refresh listeners itself, so one instance receives
 * the pager, button and refresh events.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * First child of the window's content frame, looked up by setFitSystemWindow on first use and
     * cached for later calls.
     */
    private View contentViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent status is set before any content exists; on API 21 and up
        // setStatusBarFullTransparent clears it again later in this method.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Static handle to the running instance so other classes can reach it; it is reassigned on
        // each onCreate and not cleared here.
        mymain = this;
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(this);
        setContentView(R.layout.activity_main);
        // Order matters: setHalfTransparent adds the translucent flag and
        // setStatusBarFullTransparent then clears it on API 21+, which leaves a fully transparent
        // bar; on API 19 and 20 both calls only add the translucent flag.
        setHalfTransparent();
        setStatusBarFullTransparent();
        // Must follow setContentView, because it reads the first child of android.R.id.content.
        setFitSystemWindow(true);
        setDrawerLayoutFitSystemWindow();
        vp = (DisabledViewPaper) findViewById(R.id.vp_main);
        tabLayout = (TableRow) findViewById(R.id.tabLayout);
        btn_switch_base = (TextView) findViewById(R.id.btn_switch_base);
        dl_layout = (DrawerLayout) findViewById(R.id.dl_layout);
        ll_base_tree = (LinearLayout) findViewById(R.id.ll_base_tree);
        ll_context = (LinearLayout) findViewById(R.id.context);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        v_line = findViewById(R.id.v_line);
        tv_crumbs = (TextView) findViewById(R.id.tv_crumbs);
        btn_logout = (TextView) findViewById(R.id.btn_logout);
        btn_personPwd = (TextView) findViewById(R.id.btn_personPwd);
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_nav);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Bottom items map to pages out of menu order: home 0, shengchan 1, yujing 2, shipin 3,
        // shebei 4. Returning false leaves the tapped item unchecked here; onPageSelected checks
        // the item once the pager actually moves.
        bottomNavigationView
                .setOnNavigationItemSelectedListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.nav_home:
                            vp.setCurrentItem(0);
                            break;
                        case R.id.nav_shebei:
                            vp.setCurrentItem(4);
                            break;
                        case R.id.nav_shengchan:
                            vp.setCurrentItem(1);
                            break;
                        case R.id.nav_shipin:
                            vp.setCurrentItem(3);
                            break;
                        case R.id.nav_yujing:
                            vp.setCurrentItem(2);
                            break;
                        default:
                            break;
                    }
                    // Runs after setCurrentItem, so the breadcrumb reads the new page index.
                    updateCrumbs();
                    return false;
                });

        // changeTabSelect(0) inside this call already runs updateCrumbs, so the views above must
        // be bound first.
        initViewPage();
        vp.requestTransparentRegion(findViewById(R.id.context));
        btn_switch_base.setOnClickListener(this);
        // 为按钮添加事件
        setTabButtonListener();
        // Built from the orgs already in the session; with none, the drawer tree stays empty.
        initLeftTreeView();
        btn_logout.setOnClickListener(this);
        btn_personPwd.setOnClickListener(this);
        pull_refresh.setOnRefreshListener(this);
        // Login user stored by the login task in the shared session cache under its LOGIN_USER
        // key.
        userVO = (UserVO) AppSessionCache.getInstance().get(LoginTask.LOGIN_USER);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
     * found and the result stays 0, otherwise it is the height in pixels.
     */
    public float getStatusBarHeight() {
        float result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimension(resourceId);
        }
        return result;
    }

    /**
     * Hides the title bar, divider and breadcrumb, locks the drawer closed and stops pager
     * swiping; cancelFullScreen undoes each of these steps.
     */
    public void setFullScreen() {
        rl_title.setVisibility(View.GONE);
        v_line.setVisibility(View.GONE);
        tv_crumbs.setVisibility(View.GONE);
        disableDrawer();
        vp.setDisableScroll(true);
    }

    public void cancelFullScreen() {
        rl_title.setVisibility(View.VISIBLE);
        v_line.setVisibility(View.VISIBLE);
        tv_crumbs.setVisibility(View.VISIBLE);
        enableDrawer();
        vp.setDisableScroll(false);
    }

    public void disableDrawer() {
        dl_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableDrawer() {
        dl_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The conditional binds looser than +, so with no current base only the placeholder text is
     * shown without the page name; base "A" with name "Home" gives "A>Home".
     */
    private void setCrumbs(String name) {
        BaseInfoVOs baseInfoVOs = AppSession.getSession(getApplication())
                .getCurrentBaseInfo();
        tv_crumbs
                .setText(baseInfoVOs == null ? "无基站" : baseInfoVOs.getName()
                        + ">" + name);
    }

    /**
     * The pager index serves both as menu position for the title and as list index for the
     * fragment: index 3 reads menu item 3 and fragments[3]. Each page must be an AbsFragment,
     * whose getCrumbs suffix is appended to the title.
     */
    public void updateCrumbs() {
        int index = vp.getCurrentItem();
        String title = bottomNavigationView.getMenu().getItem(index).getTitle()
                .toString();
        setCrumbs(title + ((AbsFragment) fragments.get(index)).getCrumbs());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    private void initLeftTreeView() {
        // The tree needs a root node: orgs become its children and bases their leaves.
        TreeNode root = TreeNode.root();
        addRoleDateToMenu(root);
        // 树形菜单
        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(true);

        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        // The tree's view goes into the drawer panel that btn_switch_base opens.
        ll_base_tree.addView(tView.getView());
        // 当基站被选择
        tView.setDefaultNodeClickListener(new TreeViewListener());
    }

    /**
     * The session is updated before the broadcast so receivers of SWITCH_ACTION read the new base
     * and its org; value must be non-null, since getOrgVO is called on it.
     */
    private void sendSwitchBroadcast(BaseInfoVOs value) {
        AppSession.getSession(getApplication()).setCurrentBaseInfo(value);
        AppSession.getSession(getApplication()).setCurrentOrg(
                value.getOrgVO());
        Intent intent = new Intent();
        intent.setAction(SWITCH_ACTION);
        sendBroadcast(intent);
        updateCrumbs();
    }

    /**
     * Only a leaf carrying a BaseInfoVOs switches base and closes the drawer; any other click only
     * shows a toast when the node has no children.
     */
    class TreeViewListener implements TreeNode.TreeNodeClickListener {
        @Override
        public void onClick(TreeNode treeNode, Object value) {
            if (treeNode.isLeaf() && value instanceof BaseInfoVOs) {
                sendSwitchBroadcast((BaseInfoVOs) value);
                dl_layout.closeDrawer(ll_base_tree);
                // commit writes synchronously; the base id is kept under the key LastBaseId.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                        .edit()
                        .putInt("LastBaseId",
                                ((BaseInfoVOs) value).getId()).commit();
            } else {
                List<TreeNode> childNodes = treeNode.getChildren();
                if (childNodes == null || childNodes.size() == 0) {
                    CustToast.showShortToast("当前机构下没有基地", MainActivity.this);
                }
            }
        }
    }

    /**
     * Adds one node per org with its bases as leaves, and does nothing when the session has no org
     * array. The current org is matched by reference (==), so only the same object the session
     * holds starts expanded.
     */
    private void addRoleDateToMenu(TreeNode root) {
        OrgInfoVOs[] orgInfoVOses = AppSession.getSession(getApplication())
                .getOrgs();
        if (orgInfoVOses == null) {
            return;
        }
        OrgInfoVOs currentOrg = AppSession.getSession(
                IOTMobileApplication.APPLICATION).getCurrentOrg();
        for (OrgInfoVOs orgInfoVOse : orgInfoVOses) {
            TreeNode roleNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(
                    R.string.ic_people, orgInfoVOse.getName()))
                    .setViewHolder(new HeaderHolder(this));
            if (orgInfoVOse == currentOrg) {
                roleNode.setExpanded(true);
            }
            List<BaseInfoVOs> baseInfoVOses = orgInfoVOse.getBaseInfoVOs();
            root.addChildren(roleNode);
            for (BaseInfoVOs baseInfoVOse : baseInfoVOses) {
                TreeNode baseNode = new TreeNode(baseInfoVOse)
                        .setViewHolder(new SelectableItemHolder(this));
                roleNode.addChildren(baseNode);
            }
        }
    }

    /** 为选项卡按钮添加事件 */
    private void setTabButtonListener() {
        // Every child of the tab row gets this activity as listener; onClick sends any view it
        // does not match as a button to onTabClick.
        int len = tabLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    // 初始化viewPagers
    private void initViewPage() {
        // List order fixes the page indices used everywhere: 0 home, 1 produce, 2 collection, 3
        // video, 4 control; notifyMonitoringTabSelect relies on index 3 being the video page.
        fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragment());
        fragments.add(new ProduceLiveFragment());
        fragments.add(new CollectionDataFragment());
        fragments.add(new VideoFargment());
        fragments.add(new ControlFragment());
        adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        // A limit of 4 with five pages keeps every page alive, so none is rebuilt when switching.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // Called directly because the page listener is attached only below, so setCurrentItem(0)
        // above fires no onPageSelected.
        changeTabSelect(0);

        // 添加滑动事件
        vp.setOnPageChangeListener(this);
        // Returning false lets every touch go on to the pager's own handling.
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Fires for swipes and for setCurrentItem when the page changes; checking the bottom item at
     * the same index keeps the bar in step after a swipe.
     */
    @Override
    public void onPageSelected(int location) {
        changeTabSelect(location);
        bottomNavigationView.getMenu().getItem(location).setChecked(true);
    }

    /** 更新选项卡按钮状态 */
    private void changeTabSelect(int location) {
        // The video page is told first whether it is now on screen.
        notifyMonitoringTabSelect(location);
        int cont = tabLayout.getChildCount();
        for (int i = 0; i < cont; i++) {
            View tab = tabLayout.getChildAt(i);
            if (i == location) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }

        updateCrumbs();
    }

    /**
     * Casts index 3 to VideoFargment and passes true only when the target page is a VideoFargment:
     * location 3 gives true, location 0 gives false.
     */
    private void notifyMonitoringTabSelect(int location) {
        VideoFargment fragment = (VideoFargment) fragments.get(3);
        if (fragments.get(location) instanceof VideoFargment) {
            fragment.tabSelect(true);
        } else {
            fragment.tabSelect(false);
        }
    }

    /**
     * The tab's position in the row is used as the page index, so the row's children must be in
     * page order. changeTabSelect can run twice: here and again from onPageSelected when the page
     * really changes.
     */
    public void onTabClick(View v) {
        changeTabSelect(tabLayout.indexOfChild(v));
        vp.setCurrentItem(tabLayout.indexOfChild(v));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; anything else is treated as a tab, because every child of
        // the tab row shares this listener.
        if (v == btn_switch_base) {
            dl_layout.openDrawer(ll_base_tree);
        } else if (v == btn_logout) {// 退出登录
            logout();
        } else if (v == btn_personPwd) {// 修改密码
            changePwd();
        } else {// 底部导航
            onTabClick(v);
        }
    }

    /**
     * Broadcast action sent after the current base changes.
     */
    public static final String SWITCH_ACTION = "switchAction";
    private FragAdapter adapter;
    private DisabledViewPaper vp;
    private TableRow tabLayout;
    private ProgressBar progressBar;
    /**
     * Page fragments in pager order; the same list backs the adapter.
     */
    private List<Fragment> fragments;
    private UserVO userVO;
    private LinearLayout ll_base_tree;
    private AndroidTreeView tView;
    private DrawerLayout dl_layout;
    private TextView btn_switch_base;
    private LinearLayout ll_context;
    private RelativeLayout rl_title;
    private View v_line;
    private TextView tv_crumbs;
    private TextView btn_logout;
    private TextView btn_personPwd;
    private PullToRefreshScrollView pull_refresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomNavigationView bottomNavigationView;
    /**
     * Back presses counted in the current one-second window; reaching two exits.
     */
    private int backcounter = 0;

    /**
     * After 700 ms the pull indicator closes and the page shown at that moment refreshes.
     */
    @Override
    public void onRefresh() {
        pull_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh.onRefreshComplete();
                int index = vp.getCurrentItem();
                AbsFragment fragment = (AbsFragment) fragments.get(index);
                fragment.refresh();
            }
        }, 700);
    }

    /**
     * Runs the offline download off the main thread; any exception gives false and a failure
     * toast. onPostExecute also dismisses the progress bar shown when the sync menu item started
     * the task.
     */
    class OfflineTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                OfflineExecutor offlineExecutor = new OfflineExecutor();
                offlineExecutor.startOfflien();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                CustToast.showShortToast("同步完成", MainActivity.this);
            } else {
                CustToast.showShortToast("同步失败", MainActivity.this);
            }
            progressBar.dismiss();
        }

    }

    /**
     * Steps run in order and the first to act returns false: landscape returns to portrait, the
     * page may handle back itself through finishFragment, an open drawer closes for any key, then
     * the exit counter runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else if (adapter.getItem(vp.getCurrentItem()) instanceof AbsFragment) {
                AbsFragment fragment = (AbsFragment) adapter.getItem(vp
                        .getCurrentItem());
                if (fragment.finishFragment()) {
                    return false;
                }
            }
        }
        if (dl_layout.isDrawerOpen(GravityCompat.START)) {
            dl_layout.closeDrawer(GravityCompat.START);
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {// 判断按下是否为返回按钮，并且没有松开，如果是按下，则执行
            // The first press sets 1 and only shows the toast; a second within 1000 ms reaches 2
            // and finishes. Each press schedules its own reset.
            if (++backcounter == 2) {
                finish();
            }
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // dispatchMessage is overridden, so any delivered message just clears the counter.
            Handler handler = new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    backcounter = 0;
                }

            };
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Portrait clears FLAG_FULLSCREEN and shows the bottom bar and its spacer; any other
     * orientation sets the flag and hides both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换成了竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // AND with the complement removes only that flag and keeps the others.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            bottomNavigationView.setVisibility(View.GONE);
            findViewById(R.id.v_bottom).setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            progressBar.setMessage("正在同步数据...").show(new OfflineTask());
        } else if (item.getItemId() == R.id.menu_offline) {
            // Offline pages read what the last sync stored; the shown page reloads in the new mode.
            item.setChecked(!item.isChecked());
            // Online is the inverse of the new checked state: checked means offline.
            AbstractDataVisitorFactory.setIsOnLine(!item.isChecked());
            ((AbsFragment) fragments.get(vp.getCurrentItem())).refresh();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Drops the cached user, equipment and org entries and the stored account and password
        // before opening the login screen and finishing.
        AppSessionCache.getInstance().remove(LoginTask.LOGIN_USER);
        AppSessionCache.getInstance().remove(LoginTask.EQUIP);
        AppSessionCache.getInstance().remove(LoginTask.ORGS);
        PreferencesUtils.removeSharedPreferenceByKey(this, "account");
        PreferencesUtils.removeSharedPreferenceByKey(this, "password");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 修改密码
     */
    private void changePwd() {
        Intent intent = new Intent(this, ChangePwdActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the session's login user, opens Login2BActivity and finishes this activity.
     */
    class ConnectionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppSession.getSession(getApplication()).setLoginUser(null);
            Intent sintent = new Intent(MainActivity.this, Login2BActivity.class);
            startActivity(sintent);
            finish();
        }
    }

    /**
     * Set in onCreate; holds whichever instance was created last.
     */
    public static MainActivity mymain;

    /**
     * 返回
     */
    public void toBack() {
        if (adapter.getItem(vp.getCurrentItem()) instanceof AbsFragment) {
            AbsFragment fragment = (AbsFragment) adapter.getItem(vp
                    .getCurrentItem());
            fragment.finishFragment();
        }
    }

    /**
     * 背景全透明,状态栏字体颜色不变
     */
    protected void setStatusBarFullTransparent() {
        // On 21+ the layout extends under the status bar, DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect, and the translucent flag is cleared because it would
        // override the colour; on 19 and 20 only translucency is available.
        if (Build.VERSION.SDK_INT >= 21) {// 21表示5.0
            Window window = getWindow();
            // 两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏背景透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {// 19表示4.4
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 整体灰色的状态栏,状态栏字体颜色不变
     */
    protected void setHalfTransparent() {
        // On 21+ the same layout flags plus translucent status give the system's tinted bar; below
        // API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(option);
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置 FitsSystemWindows。可实现 WindowInsets 的消费。
     *
     * @param fitSystemWindow true :FitsSystemWindows,false：不FitsSystemWindows。
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // Needs the content view set already, or the first child is null.
        if (contentViewGroup == null) {
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content))
                    .getChildAt(0);
        }
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }

    /**
     * Empty hook that onCreate calls after setFitSystemWindow; subclasses can override it.
     */
    protected void setDrawerLayoutFitSystemWindow() {

    }
}
