/*
 * Playback screen for one camera. It lists the camera's recorded files in a spinner and plays the
 * picked one on a SurfaceView. The constructor stores the camera in the fragment arguments, and
 * onActivityCreated reads it back, finds the views in the activity, builds the playback engine and
 * starts the file listing on a background thread. When the listing returns, the spinner gets its
 * adapter. Picking an item stops any current playback and starts the chosen file. Playback also
 * stops whenever the fragment pauses.
 */
package org.fenvomex.iot.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.hikvision.api.BackPlayDriveEngin;
import com.hikvision.api.BackPlayDriveEngin.BackPlayFile;
import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;

import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.data.ThreadHandler;
import org.brivinix.android.data.ThreadHelper;
import org.fenvomex.iot.android.activity.R;

/**
 * 回放
 */
public class BackPlayFargment extends AbsFragment {
    /**
     * Camera whose recordings are listed and played; the constructor passes it as an argument, so
     * a fragment the system re-creates gets it back.
     */
    private MonitorCameraInfo mCameraInfo;

    /**
     * The system re-creates the fragment with this empty constructor, and the saved arguments
     * still carry the camera.
     */
    public BackPlayFargment() {
    }

    public BackPlayFargment(MonitorCameraInfo mCameraInfo) {
        Bundle args = new Bundle();
        args.putSerializable("cameraInfo", mCameraInfo);
        setArguments(args);
    }

    private SurfaceView surPlayer;
    private Spinner switchFilebtn;
    private View mView;
    private BackPlayDriveEngin mEngin;

    private List<BackPlayFile> files;
    private TextView title;
    private boolean reload = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused only when the fragment is being re-created with saved state and this
        // instance still holds a view attached to a parent. It is detached first because a view
        // can have only one parent.
        if (savedInstanceState != null && mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
                reload = true;
                return mView;
            }
        }
        mView = inflater.inflate(R.layout.fragement_backplay, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCameraInfo = (MonitorCameraInfo) getArguments().getSerializable("cameraInfo");
        // These views are looked up through the activity, not mView, so they must already be in
        // the activity's hierarchy.
        title = (TextView) getActivity().findViewById(com.unnamed.b.atv.R.id.title);
        switchFilebtn = (Spinner) getActivity().findViewById(R.id.switchFilebtn);


        surPlayer = (SurfaceView) getActivity().findViewById(R.id.surPlayer);
        switchFilebtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mEngin is assigned after this listener is set. That is fine because the listener
                // only fires once an adapter exists, and the adapter is installed later by the
                // listing result.
                if (mEngin.isPlay()) {
                    mEngin.stopPlay();
                }
                ViewGroup.LayoutParams layoutParams = surPlayer.getLayoutParams();
                System.out.println(layoutParams);
                // position indexes files, the same list given to the adapter, so the spinner row
                // and the played file stay aligned.
                mEngin.backPlay(surPlayer.getHolder(), files.get(position), mCameraInfo.channel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mEngin = new BackPlayDriveEngin(new DriveEngin(mCameraInfo));

        surPlayer.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Sets the buffer to the surface's new size each time the surface changes.
                holder.setFixedSize(width, height);
                System.out.println(width);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        new ThreadHelper(new Handler()).dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                // Runs off the main thread; the channel and 7 are passed as they are to the
                // engine's listing call.
                return mEngin.getPlayFiles(mCameraInfo.channel, 7);
            }

            @Override
            public void result(Object result) {
                // A fragment left before the listing ended has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                // Unchecked cast: the result is taken to be the engine's list of playable files.
                files = List.class.cast(result);
                bindFiles(files);
            }
        });
    }


    private void bindFiles(List<BackPlayFile> files) {
        // A null or empty listing only shows a toast and leaves the spinner without an adapter, so
        // nothing can be picked or played.
        if (files == null || files.size() == 0) {
            CustToast.showShortToast("无数据", getActivity());
        } else {
            ArrayAdapter<BackPlayFile> adapter = new ArrayAdapter<BackPlayFile>(getActivity(), android.R.layout.simple_spinner_item, files);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            switchFilebtn.setAdapter(adapter);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped only when the engine reports that it is playing.
        if (mEngin.isPlay()) {
            mEngin.stopPlay();
        }
    }
}
