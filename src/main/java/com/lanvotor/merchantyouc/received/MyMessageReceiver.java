/*
 * Handles push callbacks: onNotification parses the "response" extra into a DataArrayBean, shows a
 * toast with an icon chosen by getImgRes, queues any speech text and posts the bean on EventBus.
 * Speech text is kept in the shared MyApplication.speech list, whose first entry is the utterance
 * currently playing. playVoice starts synthesis only while MyApplication.isPlaying is false, and
 * playListener pops the head and speaks the next entry when an utterance finishes or fails, so
 * queued texts play one after another. onNotificationOpened stores the parsed bean in
 * MyApplication.MSG_BEAN; the remaining callbacks only log.
 */
package com.lanvotor.merchantyouc.received;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.MsgEntity;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {
    public static final String REC_TAG = "receiver";
    /**
     * initialTts sets this up again for each utterance that playVoice starts, and playListener
     * releases it when that utterance ends or fails.
     */
    private SpeechSynthesizer mSpeechSynthesizer;

    private SpeechSynthesizerListener playListener = new SpeechSynthesizerListener() {

        @Override
        public void onSynthesizeStart(String s) {
            // The busy flag is set here, once synthesis has begun, rather than inside playVoice.
            MyApplication.isPlaying = true;
        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

        }

        @Override
        public void onSynthesizeFinish(String s) {

        }

        @Override
        public void onSpeechStart(String s) {

        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {

        }

        @Override
        public void onSpeechFinish(String s) {
            // Released after each utterance; the next playVoice sets the synthesizer up again
            // through initialTts.
            mSpeechSynthesizer.release();
            // Cleared before playVoice runs, because playVoice does nothing while this flag is
            // true.
            MyApplication.isPlaying = false;
            // The size checks keep remove(0) and get(0) off an empty list.
            if (MyApplication.speech.size() != 0) {
                // Drops the text that just finished, which is the head of the queue.
                MyApplication.speech.remove(0);
            }
            if (MyApplication.speech.size() != 0) {
                // Example: with queue [A, B], A's finish removes A and speaks B; B's finish leaves
                // the queue empty and playback stops.
                playVoice(MyApplication.getApp(), MyApplication.speech.get(0));
            }
        }

        @Override
        public void onError(String s, SpeechError speechError) {
            Log.e("MPS:AgooMessageReceiver", "错误" + s + "----" + speechError.code);
            // Same cleanup as onSpeechFinish, so a failed utterance is skipped instead of stalling
            // the rest of the queue.
            MyApplication.isPlaying = false;
            mSpeechSynthesizer.release();
            if (MyApplication.speech.size() != 0) {
                MyApplication.speech.remove(0);
            }
            if (MyApplication.speech.size() != 0) {
                playVoice(MyApplication.getApp(), MyApplication.speech.get(0));
            }
        }
    };


    /**
     * 推送消息到达
     *
     * @param title     通知标题
     * @param content   通知内容
     * @param extraInfo 自定义的扩展信息映射
     */
    @Override
    public void onNotification(Context context, String title, String content, Map<String, String> extraInfo) {
        // Key and value pairs collected here are only written to the debug log further down.
        StringBuilder extra = new StringBuilder();
        if (extraInfo != null) {
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
                extra.append(entry.getKey() + entry.getValue());
            }
            // Only the "response" extra is parsed. If Gson returns null, nothing is shown, spoken
            // or posted.
            DataArrayBean bean = new Gson().fromJson(extraInfo.get("response"), DataArrayBean.class);
            if (bean != null) {
                // A toast appears only when the bean has a non-empty title.
                if (!TextUtils.isEmpty(bean.getContent_title())) {
                    ToastUtils.showPushToast(getImgRes(bean), bean.getContent_title(), bean.getContent());
                }
                if (bean.getSpeech_content() != null && !bean.getSpeech_content().equals("")) {
                    Log.d("MPS:AgooMessageReceiver", "我是语音 == " + bean.getSpeech_content());
                    // The shared queue is created on the first push that carries speech.
                    if (MyApplication.speech == null) {
                        MyApplication.speech = new ArrayList<>();
                    }
                    // Enqueued before playVoice so the finish listener can later remove it. If
                    // something is already playing, playVoice returns at once and this text waits
                    // its turn in the queue.
                    MyApplication.speech.add(bean.getSpeech_content());
                    playVoice(context, bean.getSpeech_content());
                } else {
                    Log.d("MPS:AgooMessageReceiver", "木有语音播报");
                }
                Log.d("MPS:AgooMessageReceiver", "通知：" + title + "--" + content + "extra：" + extra.toString());
                // Posted whether or not the bean carried a title or speech.
                EventBus.getDefault().post(bean);
            }

        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
    }

    /**
     * 选择图片资源
     */
    private int getImgRes(DataArrayBean dataArrayBean) {
        // Maps the bean's type, parsed by StringUtil.parseInt, to an icon, with relation_type
        // refining types 1 and 7. Example: type "7" with relation_type "2" gives
        // ic_m_call_deposit. Types not listed, such as 13, fall through to ic_m_call.
        switch (StringUtil.parseInt(dataArrayBean.getType())) {
            case 1:
                if (dataArrayBean.getRelation_type().equals("7")) {
                    return R.mipmap.ic_m_send;
                }
                return R.mipmap.ic_m_money;
            case 2:
                return R.mipmap.ic_m_wait_pay;
            case 3:
                return R.mipmap.ic_m_distribution;
            case 4:
                return R.mipmap.ic_m_clean;
            case 5:
            case 16:
                return R.mipmap.ic_m_call;
            case 6:
                return R.mipmap.ic_m_lack;
            case 7:
                if (dataArrayBean.getRelation_type().equals("1")) {
                    return R.mipmap.ic_m_deposit;
                } else if (dataArrayBean.getRelation_type().equals("2")) {
                    return R.mipmap.ic_m_call_deposit;
                } else if (dataArrayBean.getRelation_type().equals("3")) {
                    return R.mipmap.ic_m_get_wine;
                } else {
                    // Type 7 with any other relation_type returns 0 rather than a mipmap id.
                    return 0;
                }

            case 8:
                return R.mipmap.ic_m_ready_goods;
            case 9:
                return R.mipmap.ic_m_vip_manage;
            case 10:
                return R.mipmap.ic_m_printer;
            case 11:
                return R.mipmap.ic_m_tech;
            case 12:
                return R.mipmap.ic_m_book;

            case 14:
            case 15:
                return R.mipmap.ic_m_box_alert;
        }
        return R.mipmap.ic_m_call;
    }

    public void playVoice(Context context, String text) {
        // The offline model files are looked up in an AheadMerchant folder on external storage.
        String dir = Environment.getExternalStorageDirectory().toString() + "/AheadMerchant";
        // While something is playing this call does nothing, and playListener speaks the queued
        // text later.
        if (!MyApplication.isPlaying) {
            // Setup runs again before every utterance because playListener releases the
            // synthesizer after each one.
            initialTts(context, dir);
            int result = mSpeechSynthesizer.speak(text);
            // A negative result from speak means the request failed, and it is only logged here.
            if (result < 0) {
                Log.e("MPS:AgooMessageReceiver", "error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
            }
        }
    }

    /**
     * Binds the synthesizer to the context and playListener and points it at the text model and
     * female speech model files in dir. It then sets the app id and keys, volume 8, pitch 6 and
     * the default mix mode, authorises for MIX mode and initialises the engine.
     */
    private void initialTts(Context context, String dir) {
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(context);
        // Registering the shared listener lets every utterance drive the speech queue.
        mSpeechSynthesizer.setSpeechSynthesizerListener(playListener);
        // 文本模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer
                .PARAM_TTS_TEXT_MODEL_FILE, dir
                + "/bd_etts_text.dat");
        // 声学模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer
                .PARAM_TTS_SPEECH_MODEL_FILE, dir
                + "/bd_etts_speech_female.dat");
        // 设置参数，详见 SpeechSynthesizer 类的常量定义
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "8");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_DEFAULT);

        // An authorisation failure is only logged, and initTts still runs afterwards.
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);

        if (authInfo.isSuccess()) {
            Log.e("MPS:AgooMessageReceiver", "auth success");
        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            Log.e("MPS:AgooMessageReceiver", "auth failed errorMsg=" + errorMsg);
        }
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }
    }

    /**
     * 推送消息到达,并且应用处于前台
     *
     * @param title        消息标题
     * @param summary      摘要
     * @param extraMap     消息扩展字段
     * @param openType     点击后执行的动作
     * @param openActivity 点击后打开的Activity
     * @param openUrl      点击后打开的Url
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Notifications received in the foreground are only logged here.
        String body = "onNotificationReceivedInApp " +
                "：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl;
        Log.i(REC_TAG, body);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        try {
            Log.e("fafafafafa", "收到一条推送消息 ： " + cPushMessage.getTitle());
            // Shows the message content as a toast, then posts a fresh DataArrayBean rather than
            // one parsed from the message.
            ToastUtils.showToast("收到一条推送消息 ： " + cPushMessage.getContent());
            EventBus.getDefault().post(new DataArrayBean());
        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }
    }

    @Override
    public void onNotificationOpened(Context context, String s, String s1, String extraInfo) {
        // extraInfo is JSON whose response field holds a second JSON document, and that inner
        // document becomes MyApplication.MSG_BEAN.
        MsgEntity msgEntity = new Gson().fromJson(extraInfo, MsgEntity.class);
        // MSG_BEAN is overwritten each time a notification is opened, and set to null when the
        // outer parse yields nothing.
        MyApplication.MSG_BEAN = msgEntity == null ? null : new Gson().fromJson(msgEntity.getResponse(), DataArrayBean.class);
        if (MyApplication.MSG_BEAN == null) {
            return;
        }
        String body = "onNotificationOpened " +
                "： " + MyApplication.MSG_BEAN.getRelation_id() + "----------" + MyApplication.MSG_BEAN.getRelation_type();
        Log.i(REC_TAG, body);
    }


    @Override
    public void onNotificationRemoved(Context context, String s) {
        String body = "onNotificationRemoved " +
                "： " + s;
        Log.i(REC_TAG, body);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        String body = "onNotificationClickedWithNoAction " +
                "：  : " + title + " : " + summary + " : " + extraMap;
        Log.i(REC_TAG, body);
    }

}
