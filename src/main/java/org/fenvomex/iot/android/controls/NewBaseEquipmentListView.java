/*
 * Lists the equipment of one field in a fragment and lets the user switch or set each item. When
 * the activity is created, it binds an adapter over cns and runs a background fetch keyed by the
 * ControlFragment's data id. The fetch results replace cns and refresh the list. Each row shows
 * either an on/off switch or a percentage seek bar. Confirming a change in a dialog starts an
 * OperTask, which marks the item as currentEquipment so its row shows a progress layout until the
 * reply arrives. The adapter, the listeners and both tasks share cns, currentEquipment, adapter
 * and progressBar.
 */
package org.fenvomex.iot.android.controls;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.model.EquipmentNew;

import java.util.ArrayList;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.activity.ControlFragment;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.service.IspFieldService;

/**
 * Gets its ControlFragment through the constructor or setCf. The constructor also keeps the field
 * id and name in the arguments, so that a fragment the system re-creates through the
 * no-argument constructor lists the same field.
 */
@SuppressLint("ValidFragment")
public class NewBaseEquipmentListView extends AbsFragment {
    /**
     * Created in init. OperTask and the switch listener call notifyDataSetChanged on it, so init
     * must run before either of them is used.
     */
    private BaseAdapter adapter;
    /**
     * Backing list of the adapter. Only a non-empty fetch result replaces it, so a null or empty
     * fetch keeps the previous rows.
     */
    private List<EquipmentNew> cns = new ArrayList<>();
    /**
     * True after a fetch returned null or an empty list, and false after one returned rows. It is
     * read through isNoData.
     */
    private boolean noData;
    /**
     * Item whose operation is in flight, or null when none is running. getView compares rows
     * against it by reference to show the progress layout instead of the control.
     */
    private EquipmentNew currentEquipment;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Starts as a fresh ControlFragment, so the no-argument path has a non-null target for the id
     * and name that onCreate restores.
     */
    private ControlFragment cf = new ControlFragment();

    public NewBaseEquipmentListView() {
    }

    /**
     * Saves the field id and name in the arguments so they survive re-creation through the
     * no-argument constructor.
     */
    public NewBaseEquipmentListView(ControlFragment cf) {
        this.cf = cf;
        Bundle args = new Bundle();
        args.putInt("dataId", cf.getDataId());
        args.putString("txtName", cf.getTxtName());
        setArguments(args);
    }

    public void setCf(ControlFragment cf) {
        this.cf = cf;
    }

    public String getCrumbs() {
        return cf.getTxtName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on re-creation. A first start through the one-argument constructor already
        // holds these values in cf.
        if (savedInstanceState != null && getArguments() != null) {
            cf.setDataId(getArguments().getInt("dataId"));
            cf.setTxtName(getArguments().getString("txtName"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_base_equipment_list_view, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        progressBar = new ProgressBar(getActivity());
        // Looks the list up in the activity's view hierarchy rather than in the fragment's own
        // view, so it relies on the layout inflated in onCreateView being attached by now.
        listView = (ListView) getActivity().findViewById(R.id.controlnumlist_list);
        adapter = getclListAdapter();
        listView.setAdapter(adapter);
        // Starts the fetch with an empty parameter array. The task's onPostExecute dismisses this
        // progress bar.
        progressBar.setMessage("加载设备详情...").show(new getEquipAndModelByFieldIdTask(), new String[0]);
    }

    public boolean isNoData() {
        return noData;
    }

    class getEquipAndModelByFieldIdTask extends AsyncTask<String, Void, List<EquipmentNew>> {
        @Override
        protected List<EquipmentNew> doInBackground(String... params) {
            // The field id is sent as its decimal string, for example data id 12 becomes "12".
            return AbstractDataVisitorFactory.getInstance().createDataVisitor().getEquipAndModelByFieldIdTcp(String.valueOf(cf.getDataId()));
        }

        @Override
        protected void onPostExecute(List<EquipmentNew> volist) {
            // A null or empty result only sets noData and leaves cns and the visible list as they
            // were.
            if (volist != null && volist.size() > 0) {
                cns.clear();
                cns.addAll(volist);
                if (cns.size() > 0) {
                    noData = false;
                    adapter.notifyDataSetChanged();
                } else {
                    noData = true;
                }
            } else {
                noData = true;
            }
            progressBar.dismiss();
        }
    }

    private void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the row adapter. All rows share one switch listener, which finds its item through the
     * switch's tag.
     */
    private BaseAdapter getclListAdapter() {
        BaseAdapter adapter = new BaseAdapter() {
            private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener();

            public int getCount() {
                return cns.size();
            }

            public EquipmentNew getItem(int position) {
                return cns.get(position);
            }

            public long getItemId(int position) {
                // Row ids are equipment ids, not positions.
                return cns.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every listener, tag and visibility below is set again on
                // each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.control_num_newbase_listitem, null);
                }
                LinearLayout ll_kg = (LinearLayout) convertView.findViewById(R.id.ll_kg);
                LinearLayout ll_ht = (LinearLayout) convertView.findViewById(R.id.ll_ht);
                LinearLayout ll_progress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
                SeekBar sb_kg = (SeekBar) convertView.findViewById(R.id.sb_kg);
                Switch s_kg = (Switch) convertView.findViewById(R.id.s_kg);
                TextView txtSBName = (TextView) convertView.findViewById(R.id.controlnumtxtSBName);
                TextView txtStatus = (TextView) convertView.findViewById(R.id.controlnumtxtstatus);
                ImageView controlnumimga = (ImageView) convertView.findViewById(R.id.controlnumimga);
                // Replaced on every bind. It captures this row's txtStatus, so dragging updates
                // the text of the row being dragged.
                sb_kg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Shows the live percentage while dragging, for example progress 37 shows
                        // "37%".
                        txtStatus.setText(progress + "%");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Releasing the thumb opens a dialog prefilled with the current progress.
                        // The item comes from the tag set during binding.
                        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_operation, null);
                        EditText et_num = (EditText) view.findViewById(R.id.et_num);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        et_num.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                try {
                                    // Caps typed values at 100. Typing 150 resets the text to
                                    // "100", which fires this again but stops there since 100 is
                                    // not above 100. Empty or non-numeric text makes parseInt
                                    // throw, and the ignored exception leaves the text as typed.
                                    if (Integer.parseInt(s.toString()) > 100) {
                                        et_num.setText("100");
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        tv_name.setText("将" + ((EquipmentNew) seekBar.getTag()).getName() + "打开：");
                        et_num.setText(seekBar.getProgress() + "");
                        // Puts the cursor after the prefilled digits.
                        et_num.setSelection(et_num.getText().length());//设置光标
                        new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = et_num.getText().toString();
                                // Empty input aborts. Refreshing the list rebinds the seek bar to
                                // the stored para, which undoes the drag.
                                if (TextUtils.isEmpty(text)) {
                                    CustToast.showShortToast("请输入值", getActivity());
                                    notifyDataSetChanged();
                                    return;
                                }
                                // The typed number becomes the new state and reaches OperTask as
                                // params[0].
                                progressBar.setMessage("请等到操作完成").show(new OperTask((EquipmentNew) seekBar.getTag()), Integer.parseInt(text));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling refreshes the list so the seek bar returns to the
                                // stored para.
                                notifyDataSetChanged();
                            }
                        }).show();
                    }
                });
                // Detached before setChecked so that binding a recycled row does not fire the
                // confirmation dialog. It is reattached at the end.
                s_kg.setOnCheckedChangeListener(null);
                EquipmentNew equipmentNew = cns.get(position);
                txtSBName.setText(equipmentNew.getName());
                getImage(equipmentNew.getCode() + "", controlnumimga);
                // The item under operation, matched by reference, shows only the progress layout.
                if (equipmentNew == currentEquipment) {
                    ll_kg.setVisibility(View.GONE);
                    ll_ht.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.VISIBLE);
                } else {
                    // Items with exactly two states get the switch, checked when para is non-zero.
                    // All others get the seek bar, for example para 40 shows "40%" and progress
                    // 40.
                    if (equipmentNew.getHowmanystates() == 2) {
                        ll_kg.setVisibility(View.VISIBLE);
                        ll_ht.setVisibility(View.GONE);
                        ll_progress.setVisibility(View.GONE);
                        s_kg.setChecked(equipmentNew.getPara() == 0 ? false : true);
                        s_kg.setTag(equipmentNew);
                    } else {
                        ll_kg.setVisibility(View.GONE);
                        ll_progress.setVisibility(View.GONE);
                        ll_ht.setVisibility(View.VISIBLE);
                        txtStatus.setText(equipmentNew.getPara() + "%");
                        sb_kg.setProgress(equipmentNew.getPara());
                        sb_kg.setTag(equipmentNew);
                    }
                }
                s_kg.setOnCheckedChangeListener(onCheckedChangeListener);
                return convertView;
            }
        };
        return adapter;
    }

    /**
     * Maps the equipment code, given as a string, to a row icon. Codes "0" to "15" each pick their
     * own drawable, and any other value falls back to a generic one.
     */
    private void getImage(String typeid, ImageView img) {
        if (typeid.equals("0")) {
            img.setBackgroundResource(R.drawable.collectionnode);
        } else if (typeid.equals("1")) {
            img.setBackgroundResource(R.drawable.camera);
        } else if (typeid.equals("2")) {
            img.setBackgroundResource(R.drawable.electricheater);
        } else if (typeid.equals("3")) {
            img.setBackgroundResource(R.drawable.solenoidvalve);
        } else if (typeid.equals("4")) {
            img.setBackgroundResource(R.drawable.pump);
        } else if (typeid.equals("5")) {
            img.setBackgroundResource(R.drawable.roofsprinkling);
        } else if (typeid.equals("6")) {
            img.setBackgroundResource(R.drawable.rolling);
        } else if (typeid.equals("7")) {
            img.setBackgroundResource(R.drawable.rollfilmmachine);
        } else if (typeid.equals("8")) {
            img.setBackgroundResource(R.drawable.wetcurtain);
        } else if (typeid.equals("9")) {
            img.setBackgroundResource(R.drawable.micromisthumidifier);
        } else if (typeid.equals("10")) {
            img.setBackgroundResource(R.drawable.hopperwindow);
        } else if (typeid.equals("11")) {
            img.setBackgroundResource(R.drawable.filllight);
        } else if (typeid.equals("12")) {
            img.setBackgroundResource(R.drawable.shadenet);
        } else if (typeid.equals("13")) {
            img.setBackgroundResource(R.drawable.windmachine);
        } else if (typeid.equals("14")) {
            img.setBackgroundResource(R.drawable.sprinklerirrigation);
        } else if (typeid.equals("15")) {
            img.setBackgroundResource(R.drawable.dvr);
        } else {
            img.setBackgroundResource(R.drawable.shebei);
        }
    }

    /**
     * Asks for confirmation first. Confirming sends 100 for on and 0 for off. Cancelling refreshes
     * the list so the switch returns to the state stored in para.
     */
    class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            new AlertDialog.Builder(getActivity()).setMessage((isChecked ? "打开" : "关闭") + ((EquipmentNew) (buttonView.getTag())).getName() + "?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setMessage("请等待操作完成").show(new OperTask((EquipmentNew) (buttonView.getTag())), isChecked ? 100 : 0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.notifyDataSetChanged();
                }
            }).show();
        }
    }

    /**
     * Sends one operation for an item. The new state arrives as params[0], an Integer that the
     * cast in doInBackground unboxes.
     */
    class OperTask extends AsyncTask<Object, Void, Object> {
        private EquipmentNew equipmentNew;
        private int newState;

        /**
         * Constructed on the UI thread from a dialog click. Marking currentEquipment and
         * refreshing at once swaps the row to its progress layout before the request starts.
         */
        public OperTask(EquipmentNew equipmentNew) {
            this.equipmentNew = equipmentNew;
            currentEquipment = equipmentNew;
            adapter.notifyDataSetChanged();
        }

        public void setNewState(int newState) {
            this.newState = newState;
        }

        @Override
        protected Object doInBackground(Object... params) {
            setNewState((int) params[0]);
            try {
                // Field id, l_no and state are sent as decimal strings, and any exception becomes
                // a null result.
                return new IspFieldService().oprateEquipment(equipmentNew.getField_id() + "", equipmentNew.getL_no() + "", newState + "");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object res) {
            if (res != null) {
                // Only an exact "OK" reply counts as success and stores newState in para, so the
                // next bind shows the new position. Any other reply text is shown to the user as
                // is.
                if (res.toString().equals("OK")) {
                    showError("操作设备成功！");
                    if (equipmentNew != null) {
                        equipmentNew.setPara(newState);
                    }
                } else {
                    showError(res.toString());
                }
            } else {
                showError("操作设备失败！");
            }
            // Runs for every outcome. Clearing currentEquipment and refreshing returns the row to
            // its control, showing the new para on success or the old one otherwise.
            currentEquipment = null;
            progressBar.dismiss();
            adapter.notifyDataSetChanged();
        }
    }
}
