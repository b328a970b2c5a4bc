/*
 * Shows field locations as markers on a local HTML map inside a WebView and passes marker taps
 * back to native code. When the page finishes loading, LoadLandTask fetches the field list off the
 * UI thread. putPoi then stores that list and calls the page's domarker function once for each
 * field. The page calls back through the object registered as "Android": openDetail looks the id
 * up in the stored array and hands that field to the OnMapMakerOnclick listener, if one is set.
 */
package org.fenvomex.iot.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Locale;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;

public class HomeWebViewFragment extends Fragment {
    private ProgressBar progressBar;
    /**
     * Holds the last list passed to putPoi; openDetail searches it by id, so it is filled only
     * after a successful load.
     */
    private IspFieldVO[] fieldVOs;
    private WebView homewebview;

    public OnMapMakerOnclick getOnMapMakerOnclick() {
        return onMapMakerOnclick;
    }

    public void setOnMapMakerOnclick(OnMapMakerOnclick onMapMakerOnclick) {
        this.onMapMakerOnclick = onMapMakerOnclick;
    }

    /**
     * Optional listener; while it is null, marker taps are ignored.
     */
    private OnMapMakerOnclick onMapMakerOnclick;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = new ProgressBar(getActivity());
        // onActivityCreated runs after onCreateView, so the inflated layout holding the WebView
        // already exists.
        homewebview=(WebView)getActivity().findViewById(R.id.homewebview);
        homewebview.getSettings().setJavaScriptEnabled(true);
        homewebview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Registered before loadUrl because a JavaScript interface is visible only to pages loaded
        // after it is added.
        installJSObject();
        homewebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fetching fields only after the page finishes means domarker is defined when
                // putPoi calls it; every later page finish fetches again.
                loadLand();
            }
        });
        homewebview.loadUrl("file:///android_asset/map/mapIndex.html");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homewebview,container,false);
    }
    private void loadLand(){
        progressBar.show(new LoadLandTask());
    }
    class LoadLandTask extends AsyncTask<Void,Void,IspFieldVO[]> {

        @Override
        protected IspFieldVO[] doInBackground(Void... voids) {
            return AbstractDataVisitorFactory.getInstance().createDataVisitor().getLands();
        }

        @Override
        protected void onPostExecute(IspFieldVO[] fieldVOS) {
            progressBar.dismiss();
            // null is reported as a load error and an empty array as no field data, each in its
            // own toast; only a non-empty list reaches putPoi.
            if (fieldVOS == null) {
                Toast.makeText(getActivity(), "加载错误", Toast.LENGTH_SHORT).show();
            } else if (fieldVOS.length == 0) {
                Toast.makeText(getActivity(), "无地块数据", Toast.LENGTH_SHORT).show();
            } else {
              putPoi(fieldVOS);
            }
        }
    }
    private  void putPoi(IspFieldVO[] ispFieldVOS){
        this.fieldVOs=ispFieldVOS;
        for (IspFieldVO fieldVO : ispFieldVOS) {
            // Locale.US keeps a dot as the decimal separator: for lat 30.5, lng 120.25, name Tom's
            // and id 7 the URL is javascript:domarker(30.500000, 120.250000, 'Tom\'s', 7). A null
            // name is formatted as 'null'.
            homewebview.loadUrl(
                    String.format(Locale.US, "javascript:domarker(%f, %f, '%s', %d)", fieldVO.getLat()
                            , fieldVO.getLng(), escapeJs(fieldVO.getFieldName()),fieldVO.getId()));
        }
    }
    // Escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String text){
        if (text == null){
            return null;
        }
        // Backslashes are replaced first so the backslashes added for quotes and line breaks are
        // not escaped a second time.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
    private IspFieldVO getFieldVOById(int id){
        // Linear scan that returns the first field with the given id, or null when none matches.
        for (IspFieldVO fieldVO : fieldVOs) {
            if(fieldVO.getId()==id){
                return fieldVO;
            }
        }
        return null;
    }
    private void installJSObject(){

        homewebview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void openDetail(int landId){
                IspFieldVO fieldVO= getFieldVOById(landId);
                if (getOnMapMakerOnclick() !=null){
                    EventObject eventObject=new EventObject(fieldVO);
                    getOnMapMakerOnclick().onClick(eventObject);
                }
            }
        },"Android");
    }
    public interface OnMapMakerOnclick extends EventListener {
        void onClick(EventObject event);
    }
}
