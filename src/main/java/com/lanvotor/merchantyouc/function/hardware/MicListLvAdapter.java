/*
 * Builds the rows of an Android list of devices grouped by room, each row showing the device
 * number with an online or offline icon and up to two microphone panels. getView either inflates a
 * row and caches its child views in a ViewHolder stored as the view tag, or reuses a recycled row
 * and rebinds every view from the DevBean at that position. A permission flag, computed once in
 * the constructor, decides whether add, delete, change, test, Wi‑Fi and microphone controls are
 * shown and clickable. Taps are passed on to listener interfaces registered through setters; a
 * listener that was never set turns the tap into a no-op.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DevBean;
import com.lanvotor.merchantyouc.model.MicsBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.MicView;

import java.util.List;

public class MicListLvAdapter extends BaseAdapter {
    private Context context;
    private List<DevBean> items;
    /**
     * Receives the row position when the device number is tapped, but only if the item has a
     * non-empty id.
     */
    private AdapterItemDoInterface upgradeListener;
    /**
     * Receives the row position when the refresh button of a row with microphones is tapped.
     */
    private AdapterItemDoInterface refreshListener;
    //判断是否有权限设置预买，房型，房间等绑定集合，true为有权限
    private boolean isSetPermission = false;
    private AddDevListener addDevListener; //添加设备
    private DevIdListener changeDevListener;//修改设备
    private DevIdListener delDevListener; //删除设备
    private DevIdListener testDevListener; //测试设备
    private DevIdListener wifiSetListener; //wifi设置
    private DoMicListener volumeListener; //mic操作
    /**
     * Called from the sleep control of a microphone panel with the mic, room name, room id and row
     * position.
     */
    private DoMicListener sleepListener; //mic操作
    /**
     * Called from the frequency value of a microphone panel, with the same arguments as the volume
     * and sleep listeners.
     */
    private DoMicListener freListener; //mic操作


    public MicListLvAdapter(Context context, List<DevBean> items) {
        this.context = context;
        this.items = items;
        // The flag is assigned only here, so a changed preference or screen setup takes effect
        // only in a newly created adapter; it is true only when the stored permission is true and
        // the big-landscape check is false.
        boolean hasPermission = PreferencesUtils.getBoolean(context, "UPDATE_PREBUY_PERMISSION");
        boolean isBigLand = ScreenUtils.isBigLandSet(context);
        isSetPermission = hasPermission && !isBigLand;
    }

    public AdapterItemDoInterface getUpgradeListener() {
        return upgradeListener;
    }

    public void setUpgradeListener(AdapterItemDoInterface upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    public void setRefreshListener(AdapterItemDoInterface refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setVolumeListener(DoMicListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public void setFreListener(DoMicListener freListener) {
        this.freListener = freListener;
    }

    public void setChangeDevListener(DevIdListener changeDevListener) {
        this.changeDevListener = changeDevListener;
    }

    public void setDelDevListener(DevIdListener delDevListener) {
        this.delDevListener = delDevListener;
    }

    public void setTestDevListener(DevIdListener testDevListener) {
        this.testDevListener = testDevListener;
    }

    public void setWifiSetListener(DevIdListener wifiSetListener) {
        this.wifiSetListener = wifiSetListener;
    }

    public void setAddDevListener(AddDevListener addDevListener) {
        this.addDevListener = addDevListener;
    }

    public void setSleepListener(DoMicListener sleepListener) {
        this.sleepListener = sleepListener;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the caller's later changes to it appear after
        // notifyDataSetChanged; items must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_mic_list_item, null);
            holder = new ViewHolder();
            holder.tv_room = (TextView) view.findViewById(R.id.tv_room);
            holder.tv_set_no = (TextView) view.findViewById(R.id.tv_set_no);
            holder.tv_setting = (TextView) view.findViewById(R.id.tv_setting);
            holder.tv_add_set = (TextView) view.findViewById(R.id.tv_add_set);
            holder.tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
            holder.tv_change = (TextView) view.findViewById(R.id.tv_change);
            holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
            holder.tv_wifi_set = (TextView) view.findViewById(R.id.tv_wifi_set);
            holder.tv_test = (TextView) view.findViewById(R.id.tv_test);
            holder.v_line = view.findViewById(R.id.v_line);
            holder.v_line2 = view.findViewById(R.id.v_line2);
            holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            holder.ll_room_set = (LinearLayout) view.findViewById(R.id.ll_room_set);
            holder.ll_mic = (LinearLayout) view.findViewById(R.id.ll_mic);
            holder.micView1 = (MicView) view.findViewById(R.id.micView1);
            holder.micView2 = (MicView) view.findViewById(R.id.micView2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int pic_space = ScreenUtils.dp2px(context, 10);
        // Child rows hide the room header, the add button and the divider, and drop top padding so
        // they sit flush under the row above; parent rows get padding on all four sides.
        if (items.get(position).isChild()) {
            holder.ll_room_set.setVisibility(View.GONE);
            holder.tv_add_set.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.ll_bg.setPadding(pic_space, 0, pic_space, pic_space);
        } else {
            holder.ll_bg.setPadding(pic_space, pic_space, pic_space, pic_space);
            holder.ll_room_set.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_room.setText(items.get(position).getRoom_name());
            if (isSetPermission) {
                holder.tv_add_set.setVisibility(View.VISIBLE);
                // The click listener is reassigned on every bind because a recycled row may still
                // hold one that captured another position.
                holder.tv_add_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addDevListener != null) {
                            addDevListener.addDev(items.get(position).getRoom_id());
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the header when adding is
                // not permitted.
                holder.tv_add_set.setVisibility(View.INVISIBLE);
            }
        }

        holder.tv_set_no.setText("设备号：" + items.get(position).getMac());
        // Status 0 gets the offline icon; any other status gets the online icon, and only 2 or 3
        // also show the setting icon.
        if (items.get(position).getStatus() == 0) {
            //离线状态，显示离线图标，设置图标不显示
            TextViewUtil.setDrawableRight(holder.tv_set_no, R.mipmap.mic_set_offline);
            holder.tv_setting.setVisibility(View.GONE);
        } else {
            //非离线状态，显示在线图标
            TextViewUtil.setDrawableRight(holder.tv_set_no, R.mipmap.mic_set_online);

            if (items.get(position).getStatus() == 2 || items.get(position).getStatus() == 3) {
                //对频中或状态为3，显示设置图标
                holder.tv_setting.setVisibility(View.VISIBLE);
            } else {
                //其他状态，隐藏设置图标
                holder.tv_setting.setVisibility(View.GONE);
            }

        }
        // A set-top-box type of "2" hides delete, Wi‑Fi and change even when editing is permitted,
        // while test stays visible.
        boolean isTopBox = "2".equals(items.get(position).getSet_top_box_type());
        // The microphone section and every device action appear only when devIndex is not -1 and
        // the mic list is non-null and non-empty; otherwise they are all hidden.
        if (items.get(position).getDevIndex() != -1 && items.get(position).getMics()!=null && items.get(position).getMics().size() != 0) {
            holder.ll_mic.setVisibility(View.VISIBLE);
            holder.v_line2.setVisibility(View.VISIBLE);

            // With one mic the second panel is INVISIBLE so the first keeps its width; with three
            // or more only the first two are shown.
            if (items.get(position).getMics().size() == 1) {
                setMic(holder.micView1, items.get(position).getMics().get(0), position);
                holder.micView2.setVisibility(View.INVISIBLE);
            } else if (items.get(position).getMics().size() >= 2) {
                setMic(holder.micView1, items.get(position).getMics().get(0), position);
                setMic(holder.micView2, items.get(position).getMics().get(1), position);
                holder.micView2.setVisibility(View.VISIBLE);
                holder.micView1.setVisibility(View.VISIBLE);
            }
            if (isSetPermission) {
                if (isTopBox) {
                    holder.tv_del.setVisibility(View.GONE);
                    holder.tv_wifi_set.setVisibility(View.GONE);
                    holder.tv_change.setVisibility(View.GONE);
                } else {
                    holder.tv_del.setVisibility(View.VISIBLE);
                    holder.tv_wifi_set.setVisibility(View.VISIBLE);
                    holder.tv_change.setVisibility(View.VISIBLE);
                }
                holder.tv_test.setVisibility(View.VISIBLE);
                // These listeners are bound only when editing is permitted; otherwise the buttons
                // are GONE and cannot be tapped.
                holder.tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delDevListener != null) {
                            delDevListener.doDev(items.get(position).getId());
                        }
                    }
                });
                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changeDevListener != null) {
                            changeDevListener.doDev(items.get(position).getId());
                        }
                    }
                });
                holder.tv_test.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (testDevListener != null) {
                            testDevListener.doDev(items.get(position).getId());
                        }
                    }
                });
                holder.tv_wifi_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wifiSetListener != null) {
                            // Wi‑Fi setup is keyed by the MAC address, whereas delete, change and
                            // test pass the device id.
                            wifiSetListener.doDev(items.get(position).getMac());
                        }
                    }
                });

            } else {
                holder.tv_del.setVisibility(View.GONE);
                holder.tv_change.setVisibility(View.GONE);
                holder.tv_test.setVisibility(View.GONE);
                holder.tv_wifi_set.setVisibility(View.GONE);
                // Without permission setMic attaches no handlers, and clearing them here leaves
                // both panels with no tap handlers on recycled rows.
                holder.micView1.setVolumeValueClick(null);
                holder.micView1.setHzValueClick(null);
                holder.micView1.setSleepClick(null);
                holder.micView2.setVolumeValueClick(null);
                holder.micView2.setHzValueClick(null);
                holder.micView2.setSleepClick(null);
            }
            if (isTopBox) {
                holder.tv_refresh.setVisibility(View.VISIBLE);
            } else {
                holder.tv_refresh.setVisibility(View.VISIBLE);
            }
            // Refresh is bound for every row that has microphones, whatever the permission flag.
            holder.tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.doOperator(position);
                    }
                }
            });
        } else {
            holder.tv_refresh.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.GONE);
            holder.tv_change.setVisibility(View.GONE);
            holder.tv_test.setVisibility(View.GONE);
            holder.tv_wifi_set.setVisibility(View.GONE);
            holder.ll_mic.setVisibility(View.GONE);
            holder.v_line2.setVisibility(View.GONE);
        }

        holder.tv_set_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so rows without an id ignore
                // taps on the device number.
                if (TextUtils.isEmpty(items.get(position).getId()))
                    return;
                if (upgradeListener != null) {
                    upgradeListener.doOperator(position);
                }
            }
        });
        return view;
    }

    /**
     * Fills one panel from a MicsBean: the name is "麦克风" plus the mic number and the frequency
     * gets a "MHz" suffix, e.g. fre "650" shows "650MHz". Battery is parsed from ele only when ele
     * is non-empty and the receiver is online; otherwise -1 is passed, e.g. ele "80" with
     * rec_status false gives -1.
     */
    private void setMic(MicView micView, final MicsBean micsBean, final int position) {
        micView.setName("麦克风" + micsBean.getNo());
        micView.setVolume(micsBean.getVol());
        micView.setHz(micsBean.getFre() + "MHz");
        if (!TextUtils.isEmpty(micsBean.getEle()) && micsBean.isRec_status()) {
            micView.setBattery(StringUtil.parseInt(micsBean.getEle()));
        } else {
            micView.setBattery(-1);
        }
        micView.setMicOnline(micsBean.isRec_status());
        micView.setSleepStatus(micsBean.isMute_on());
        // Each handler reads room name and id from items when it is tapped, not when the row is
        // bound, and also passes the captured mic bean and position.
        if (isSetPermission) {
            micView.setHzValueClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (freListener != null) {
                        freListener.doMic(micsBean, items.get(position).getRoom_name(), items.get(position).getRoom_id(), position);
                    }
                }
            });
            micView.setVolumeValueClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (volumeListener != null) {
                        volumeListener.doMic(micsBean, items.get(position).getRoom_name(), items.get(position).getRoom_id(), position);
                    }
                }
            });

            micView.setSleepClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sleepListener != null) {
                        sleepListener.doMic(micsBean, items.get(position).getRoom_name(), items.get(position).getRoom_id(), position);
                    }
                }
            });

        }
    }

    /**
     * Shows a toast and returns false for status 0 or below, 2 or 3; returns true only for status
     * 1, and any status above 3 returns false without a toast.
     */
    private boolean isCanEdit(int position) {
        if (items.get(position).getStatus() <= 0) {
            ToastUtils.showToast("请联网后再设置");
            return false;
        } else if (items.get(position).getStatus() == 2) {
            ToastUtils.showToast("该设备正在对频中，暂不可操作");
            return false;
        } else if (items.get(position).getStatus() == 3) {
            ToastUtils.showToast("该设备状态为3，暂不可操作");
            return false;
        } else if (items.get(position).getStatus() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Gets the room id of the header whose add button was tapped.
     */
    public interface AddDevListener {
        void addDev(String roomId);
    }

    /**
     * Gets a device id for delete, change and test, or the MAC address for Wi‑Fi setup.
     */
    public interface DevIdListener {
        void doDev(String id);
    }

    /**
     * Shared by the volume, frequency and sleep controls of a microphone panel.
     */
    public interface DoMicListener {
        void doMic(MicsBean mic, String room_name, String room_id, int position);
    }

    /**
     * Child views of one inflated row, looked up once and then reused on every rebind of that row.
     */
    class ViewHolder {
        TextView tv_room;
        TextView tv_set_no;
        TextView tv_setting;
        TextView tv_add_set;
        TextView tv_refresh;
        TextView tv_del;
        TextView tv_test;
        TextView tv_wifi_set;

        TextView tv_change;
        View v_line;
        View v_line2;
        LinearLayout ll_bg;
        LinearLayout ll_room_set;
        LinearLayout ll_mic;
        MicView micView1;
        MicView micView2;
    }
}
