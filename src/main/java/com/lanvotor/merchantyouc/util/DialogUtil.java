/*
 * Builds the app's dialogs from inflated layouts: alert prompts with sure and cancel buttons,
 * message boxes, a loading spinner, and printer and store-balance checks. Each builder inflates a
 * layout, fills its text views, wraps the view in a Dialog_view styled with R.style.dialog, and
 * wires click listeners that dismiss the dialog and hand control to the caller's SureListener or
 * CancelListener. Many overloads only fill defaults and delegate to a fuller builder. None of the
 * builders call show() themselves. dismissDialog is the shared way to close any of them. No state
 * is kept between calls.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.user.PrinterListActivity;
import com.lanvotor.merchantyouc.widget.Dialog_view;

public class DialogUtil {

    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;

    /**
     * Delegates with no cancel callback, so cancel only dismisses.
     */
    public static Dialog getAlertDialog(Context activity, int alert, int tip, SureListener sureListen) {
        return getAlertDialog(activity, alert, tip, sureListen, null);
    }

    /**
     * Passes an empty title and no cancel callback to the string chain, which ends at the
     * six-argument builder.
     */
    public static Dialog getAlertDialog(Context activity, String tip, SureListener sureListen) {
        return getAlertDialog(activity, "", tip, sureListen, null);
    }

    /**
     * With no listener, the sure button falls back to dismissing the dialog.
     */
    public static Dialog getAlertDialog(Context activity, String tip) {
        return getAlertDialog(activity, "", tip, null);
    }

    public static Dialog getAlertDialog(Context activity, String alert, String tip, SureListener sureListen) {
        return getAlertDialog(activity, alert, tip, sureListen, null);
    }

    /**
     * Uses R.string.dialog_notify as the title, so callers only supply the tip resource.
     */
    public static Dialog getAlertDialog(Context activity, int tip, SureListener sureListen) {
        return getAlertDialog(activity, R.string.dialog_notify, tip, sureListen, null);
    }

    /**
     * Receives the clicked sure view. In the string-based alert and getTechAlertDialog the dialog
     * stays open when this is set, so the listener must dismiss it itself.
     */
    public interface SureListener {
        void sureClickEvent(View view);
    }

    /**
     * Receives the clicked cancel view; every builder that calls it has already dismissed the
     * dialog.
     */
    public interface CancelListener {
        void cancelClickEvent(View view);
    }

    /**
     * Fullest resource-based builder; both alert and tip are string resource ids. Specific tip ids
     * change button styling and labels before the listeners are wired.
     */
    public static Dialog getAlertDialog(Context activity, int alert, int tip, SureListener sureListen, final CancelListener cancelListener) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_alert, null);
        TextView tv_alert = (TextView) contentView.findViewById(R.id.tv_alert);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        final TextView tv_oks = (TextView) contentView.findViewById(R.id.tv_oks);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_alert.setText(alert);
        // For the logout alert and the listed destructive confirmations, the sure and cancel
        // buttons swap their text colors and background shapes.
        if (alert == R.string.logout_alert_sure || tip == R.string.confirm_cancel_repair || tip == R.string.confirm_del_box
                || tip == R.string.confirm_del_goods || tip == R.string.confirm_clear_goods || tip == R.string.confirm_clear_order_up_list) {
            tv_oks.setTextColor(ContextCompat.getColor(activity, R.color.black_5f));
            tv_oks.setBackgroundResource(R.drawable.shape_dialog_cancel_btn_bg2);
            tv_cancel.setTextColor(ContextCompat.getColor(activity, R.color.white));
            tv_cancel.setBackgroundResource(R.drawable.shape_dialog_sure_btn_bg2);
        }
        // The update, wifi and close-pay tips replace the layout's default button labels.
        if (tip == R.string.update_apk) {
            tv_oks.setText("");
            tv_cancel.setText("");
        }
        if (tip == R.string.wifi_alert) {
            tv_oks.setText("");
            tv_cancel.setText("");
        }
        if (tip == R.string.dialog_close_pay_tip) {
            tv_oks.setText("");
        }
        // A tip id of 0 hides the tip line and leaves only the title.
        if (tip == 0) {
            tv_tip.setVisibility(View.GONE);
        } else {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(tip);
            // Tips longer than 18 characters are left-aligned; an 18-character tip keeps the
            // layout's default gravity, while a 19-character one is aligned left.
            if (activity.getResources().getString(tip).length() > 18) {
                tv_tip.setGravity(Gravity.LEFT);
            }
        }
        // Created before the listeners so each anonymous listener can capture this final reference
        // and dismiss it.
        final Dialog alert_dialog = new Dialog_view(activity, contentView, R.style.dialog);
        tv_oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新app的对话框之间，不消失
                if (tip != R.string.update_apk) {
                    // For the update prompt, a sure click with a listener leaves the dialog open.
                    alert_dialog.dismiss();
                }
                if (sureListen != null) {
                    sureListen.sureClickEvent(v);
                } else {
                    // Without a listener the dialog is dismissed even for the update prompt.
                    alert_dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the callback sees a closed dialog.
                alert_dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.cancelClickEvent(v);
                }
            }
        });
        return alert_dialog;
    }

    /**
     * String-based builder. Tip must be non-null because its length is read. A null sure keeps the
     * layout's default button label.
     */
    public static Dialog getAlertDialog(Context activity, String alert, String tip, String sure, SureListener sureListen, final CancelListener cancelListener) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_alert, null);
        TextView tv_alert = (TextView) contentView.findViewById(R.id.tv_alert);
        tv_alert.setText(alert);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        tv_tip.setText(tip);
        // Same 18-character rule as the resource version, measured directly on the string.
        if (tip.length() > 18) {
            tv_tip.setGravity(Gravity.LEFT);
        }
        TextView tv_oks = (TextView) contentView.findViewById(R.id.tv_oks);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        if (sure != null) {
            tv_oks.setText(sure);
        }
        final Dialog alert_dialog = new Dialog_view(activity, contentView, R.style.dialog);
        tv_oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the resource version, the dialog is not dismissed here when a listener is
                // set; the listener decides whether to close it.
                if (sureListen != null) {
                    sureListen.sureClickEvent(v);
                } else {
                    alert_dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.cancelClickEvent(v);
                }
            }
        });
        return alert_dialog;
    }

    public static Dialog getAlertDialog(Context activity, String alert, String tip, SureListener sureListen, final CancelListener cancelListener) {
        return getAlertDialog(activity, alert, tip, null, sureListen, cancelListener);
    }

    public static Dialog getAlertDialog(Context activity, String alert, String tip, String sure, SureListener sureListen) {
        return getAlertDialog(activity, alert, tip, sure, sureListen, null);
    }

    public static Dialog getRingAlertDialog(Context activity, String alert, String msg) {
        return getRingAlertDialog(activity, alert, msg, null);
    }

    /**
     * Confirm dialog on the ring layout; cancel only dismisses, while sure dismisses and then
     * calls the optional listener.
     */
    public static Dialog getRingAlertDialog(Context activity, String alert, String msg, SureListener sureListen) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_alert_ring, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_alert_msg = (TextView) contentView.findViewById(R.id.tv_alert_msg);
        tv_alert_msg.setText(msg);
        tv_title.setText(alert);
        final Dialog dialog = new Dialog_view(activity, contentView, R.style.dialog);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

        // An empty title also changes the sure button's label.
        if ("".equals(alert)) {
            tv_sure.setText("");
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sureListen != null) {
                    sureListen.sureClickEvent(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Three exits: the close icon and cancel only dismiss, while sure dismisses and then calls the
     * listener.
     */
    public static Dialog getHallAlertDialog(Context activity, String msg, SureListener sureListen) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_hall_alert, null);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        final Dialog dialog = new Dialog_view(activity, contentView, R.style.dialog);
        // Passes the dialog's window to NavigationBarUtil.hideBottomUIMenu right after the dialog
        // is created, before any listener is set.
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sureListen != null) {
                    sureListen.sureClickEvent(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Sure never dismisses; with a null listener the sure button does nothing. Cancel and the
     * close icon only dismiss.
     */
    public static Dialog getTechAlertDialog(Context activity, SureListener sureListen) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_tech_alert, null);
        final TextView tv_oks = (TextView) contentView.findViewById(R.id.tv_oks);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        final Dialog alert_dialog = new Dialog_view(activity, contentView, R.style.dialog);
        tv_oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListen != null) {
                    sureListen.sureClickEvent(v);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });
        return alert_dialog;
    }

    /**
     * 获取进度条对话框
     */
    public static Dialog getProDialog(Context activity) {
        // Has no buttons or listeners, so the caller must close it, for example with
        // dismissDialog.
        View contentView = View.inflate(activity, R.layout.layout_progress_dialog, null);
        ImageView iv_pro = (ImageView) contentView.findViewById(R.id.iv_pro);
        // Attaches the loading animation to the image view.
        iv_pro.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));

        return new Dialog_view(activity, contentView, R.style.dialog);
    }

    /**
     * Shown when no printer is set. Sure opens PrinterListActivity; cancel records the choice and
     * notifies the caller. cancelListener must be non-null, since cancel calls it without a check.
     */
    public static Dialog getPrinterCheckDialog(final Context activity, final CancelListener cancelListener) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_alert, null);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        final TextView tv_oks = (TextView) contentView.findViewById(R.id.tv_oks);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_tip.setText("当前设备没设置指定打印机，纸质单据将从默认打印机打印出单。");
        tv_oks.setText("");
        tv_cancel.setText("");
        final Dialog alert_dialog = new Dialog_view(activity, contentView, R.style.dialog);
        tv_oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrinterListActivity.class);
                // Passes the boolean extra "type" as false to PrinterListActivity.
                intent.putExtra("type", false);
                activity.startActivity(intent);
                // Dismissed after startActivity, so the dialog closes once the new activity has
                // been requested.
                alert_dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                // Stores printer_uncheck as true before notifying the caller, so the flag is
                // already saved when the callback runs.
                PreferencesUtils.putBoolean(activity, "printer_uncheck", true);
                cancelListener.cancelClickEvent(v);
            }
        });
        return alert_dialog;
    }

    /**
     * Warns about the store wallet balance. The text is the formatted remain followed by a message
     * chosen by range; sure runs the caller's event only while the balance is still positive.
     */
    public static Dialog getShopRemainCheckDialog(final Context activity, double remain, final PrinterKeyUtils.DoPrintCheckEvent doNoShowDialogEvent) {
        View contentView = View.inflate(activity, R.layout.layout_dialog_alert, null);
        TextView tv_alert = (TextView) contentView.findViewById(R.id.tv_alert);
        TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        // Always left-aligned, since the tip spans two lines.
        tv_tip.setGravity(Gravity.LEFT);
        final TextView tv_oks = (TextView) contentView.findViewById(R.id.tv_oks);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        StringBuilder sb = new StringBuilder();
        // PriceUtils.format2BitYuan formats the balance, and the same string is placed in the tip.
        String remainStr = PriceUtils.format2BitYuan(remain);
        sb.append("");
        sb.append(remainStr);
        sb.append("\n");
        // Below 200 but above 0 the low-balance title and message apply; at 0 or below the arrears
        // message applies. Example: remain 150 takes the first branch, remain -5 the second.
        if (remain > 0 && remain < 200) {
            tv_alert.setText("开房租赁费不足提醒");
            sb.append("您的门店钱包已不足200.00元，为了保证场所正常营业，请及时续费，谢谢合作！");
        } else if (remain <= 0) {
            tv_alert.setText("");
            sb.append("您的门店钱包已欠费，请续费后再操作开房，谢谢合作！");
        }

        SpannableStringBuilder span = new SpannableStringBuilder(sb.toString());
        span.setSpan(new ForegroundColorSpan(Color.RED), 7, remainStr.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(span);

        final Dialog alert_dialog = new Dialog_view(activity, contentView, R.style.dialog);
        tv_oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With remain 150 a sure click runs doEvent and then dismisses; with remain 0 or
                // -5 it only dismisses, so the caller's action does not go ahead.
                if (remain > 0 && doNoShowDialogEvent != null) {
                    doNoShowDialogEvent.doEvent();
                }
                alert_dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });
        return alert_dialog;
    }

    /**
     * Message from a string resource; only the close icon dismisses it.
     */
    public static Dialog getMsgDialog(Context context, int msgRes) {
        View contentView = View.inflate(context, R.layout.layout_dialog_alert_msg, null);
        TextView tv_alert = (TextView) contentView.findViewById(R.id.tv_alert);
        tv_alert.setText(msgRes);
        final Dialog dialog = new Dialog_view(context, contentView, R.style.dialog);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Delegates with an empty title, no button text and no listener.
     */
    public static Dialog getMsgDialog(Context context, String msg) {
        return getMsgDialog(context, "", msg);
    }

    public static Dialog getMsgDialog(Context context, String title, String msg) {
        return getMsgDialog(context, title, msg, null, null);
    }

    public static Dialog getMsgDialog(Context context, String msg, SureListener sureListener) {
        return getMsgDialog(context, "", msg, null, sureListener);
    }

    public static Dialog getMsgDialog(Context context, String msg, String btnText, SureListener sureListener) {
        return getMsgDialog(context, "", msg, btnText, sureListener);
    }

    /**
     * Fullest message builder. The close icon is made visible and only dismisses. The button
     * dismisses and then calls the optional listener.
     */
    public static Dialog getMsgDialog(Context context, String title, String msg, String btnText, final SureListener sureListener) {
        View contentView = View.inflate(context, R.layout.layout_dialog_alert_msg_know, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_msg)).setText(msg);
        final Dialog dialog = new Dialog_view(context, contentView, R.style.dialog);
        contentView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn = (Button) contentView.findViewById(R.id.btn_know);
        // Button label priority: non-empty btnText, then a replacement label when a listener is
        // set, otherwise the layout default.
        if (!TextUtils.isEmpty(btnText)) {
            btn.setText(btnText);
        } else {
            if (sureListener != null) {
                btn.setText("");
            }
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sureListener != null) {
                    sureListener.sureClickEvent(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Null-safe close that only acts on a showing dialog, so closing twice or closing a dialog
     * that was never built does nothing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // cancel() runs after dismiss(); it is only reached for a dialog that was showing when
            // the method was entered.
            dialog.cancel();
        }
    }
}
