/*
 * Records a lost-and-found entry for a shop's room: the user picks a shop, room, finder employee
 * and one of two item types, fills the item list, optionally attaches photos and linked bills,
 * then submits everything in a single request. Selections come back through onActivityResult under
 * fixed request codes (1, 200, 202, 203 and 206) and are kept in the id fields. Several dialogs
 * share the fields index and inputType to know which row and attribute they are editing. For the
 * first type, items come from a goods picker (wine_goods). For the second, items are typed in by
 * hand (add_goods) and photos can be added. Each photo is captured or picked, cropped into
 * mFileTemp, uploaded at once, and its returned URL is appended to img_url.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.bill.BillChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ImgShowAdapter;
import com.lanvotor.merchantyouc.function.vip.VipSetGiftGoodsSelectActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LostAddActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Item type: 1 uses the chosen-goods list and 2 uses the hand-entered list with photos. The
   * picker's value is always type minus one.
   */
  private int type = 1;
  /**
   * Ids of the chosen shop, room and finder employee. addLost refuses to submit while room_id or
   * admin_id is still null.
   */
  private String shop_id, room_id, admin_id;
  private TextView tv_merchant, tv_room_name, tv_type_name, tv_admin_name, tv_alert, tv_img_hint,
      tv_bills;
  private Dialog dialog_type_picker, dialog_del, dialog_input, dialog_photo, dialog_big_pic;
  private NumberPicker picker_type;
  private ListView lv_list;
  private final String[] typeArray = new String[] { "客遗酒水", "私人物品" };
  private EditText et_input, et_remark, et_personal_thing;
  private GridView gv_img;
  /**
   * Row position the delete or input dialog acts on. It is set by the adapter click callbacks just
   * before the dialog opens.
   */
  private int index;
  /**
   * Selects which field the shared input dialog writes on confirm: 1 is a chosen item's quantity,
   * 2 a hand-entered name, 3 a hand-entered quantity and 4 a hand-entered unit.
   */
  private int inputType;
  /**
   * wine_goods backs goodsChooseAdapter for type 1, and add_goods backs goodsAddAdapter for type
   * 2. Only the list matching type is submitted.
   */
  private List<RowsBean> wine_goods = new ArrayList<>(), add_goods = new ArrayList<>();
  private ImgShowAdapter imgShowAdapter;
  /**
   * URLs returned by the upload endpoint, in upload order. They back the photo grid and are sent
   * with the record. The photo button stops offering new photos once the list holds 9 entries.
   */
  private List<String> img_url = new ArrayList<>();
  private ImageView iv_img;
  private GoodsAddAdapter goodsAddAdapter;
  private GoodsChooseAdapter goodsChooseAdapter;
  private Switch swt_notify_user;//是否关联账单
  /**
   * Bill numbers are kept as one semicolon-separated string, and the ids as returned by the bill
   * picker. Both are cleared whenever a different room is chosen.
   */
  private String bill_nos,bill_ids;//账单号
  /**
   * Time passed to the bill picker. It starts as the current time from DateUtils and is replaced
   * by whatever time the picker returns.
   */
  private String dateTime;

    public static final String PHOTO_TYPE = ".jpg";
    private static final String TAG = "photo";

    /**
     * 剪切后图像文件
     */
    private File mFileTemp;

    /**
     * 照片存储路径
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
      Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() :
      "/mnt/sdcard";//保存到SD卡
    /**
     * Evaluated once when the class loads. It uses the external storage root if storage is
     * mounted, and the fixed fallback path otherwise.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/lost_img";//保存的确切位置

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lost_add);
    // Order matters: initData needs picker_type from initDialog and the views from initView,
    // because it calls chooseType, which touches both.
    initView();
    initDialog();
    initData();
  }

  /**
   * A shop passed in the intent wins. Otherwise the saved default shop is used, and the saved type
   * is restored so the screen opens on the type used in the last successful submission.
   */
  private void initData() {
    shop_id = getIntent().getStringExtra("shop_id");
    if (shop_id == null || shop_id.equals("")) {
      shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
      setSelectView(tv_merchant,
          PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
    } else {
      setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
    }
    type = PreferencesUtils.getInt(this, "lost_type", 1);
    // The picker value must be set before chooseType, since chooseType reads the label from the
    // picker rather than from type.
    picker_type.setValue(type - 1);
    dateTime = DateUtils.getNowData();
    chooseType();
  }

  private void initView() {
    TitleView tl = (TitleView) findViewById(R.id.tl);
    tl.setOnMenuClickListener(this);
    tv_merchant = (TextView) findViewById(R.id.tv_merchant);
    tv_room_name = (TextView) findViewById(R.id.tv_room_name);
    tv_type_name = (TextView) findViewById(R.id.tv_type_name);
    tv_admin_name = (TextView) findViewById(R.id.tv_admin_name);
    et_remark = (EditText) findViewById(R.id.et_remark);
    et_personal_thing = (EditText) findViewById(R.id.et_personal_thing);
    lv_list = (ListView) findViewById(R.id.lv_list);
    // The row callbacks below use dialog_del and et_input, which exist only after initDialog. They
    // are safe because clicks arrive after onCreate finishes.
    goodsChooseAdapter = new GoodsChooseAdapter(wine_goods, this);
    goodsChooseAdapter.setItemDelClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        dialog_del.show();
      }
    });
    goodsChooseAdapter.setItemEditClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        // Prefills the dialog with the current quantity, or "0" when none is set, so selectAll in
        // showEditInput replaces it with one keystroke.
        if (!TextUtils.isEmpty(wine_goods.get(pos).getQuantity())) {
          et_input.setText("" + wine_goods.get(pos).getQuantity());
        } else {
          et_input.setText("0");
        }
        inputType = 1;
        showEditInput("请输入商品数量", "设置商品数量", InputType.TYPE_CLASS_NUMBER);
      }
    });
    lv_list.setAdapter(goodsChooseAdapter);
    goodsAddAdapter = new GoodsAddAdapter(add_goods, this);
    goodsAddAdapter.setItemDelClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        dialog_del.show();
      }
    });
    goodsAddAdapter.setItemEditNameClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        et_input.setText(add_goods.get(pos).getGoods_name());
        inputType = 2;
        showEditInput("请输入商品名称", "设置商品名称", InputType.TYPE_CLASS_TEXT);
      }
    });
    goodsAddAdapter.setItemEditNumClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        if (!TextUtils.isEmpty(add_goods.get(pos).getQuantity())) {
          et_input.setText(add_goods.get(pos).getQuantity());
        } else {
          et_input.setText("0");
        }
        inputType = 3;
        showEditInput("请输入商品数量", "设置商品数量", InputType.TYPE_CLASS_NUMBER);
      }
    });
    goodsAddAdapter.setItemEditUnitClick(new AdapterItemClickInterface() {
      @Override
      public void click(View view, int pos) {
        index = pos;
        et_input.setText(add_goods.get(pos).getGoods_unit_name());
        inputType = 4;
        showEditInput("请输入商品单位", "设置商品单位", InputType.TYPE_CLASS_TEXT);
      }
    });
    gv_img = (GridView) findViewById(R.id.gv_img);
    tv_img_hint = (TextView) findViewById(R.id.tv_img_hint);

    // 平板
    if (isBigLandSet()) {
      gv_img.setNumColumns(9);
      // Padding scales with screen width. For example, a 1500 px wide tablet gives 1500*20/3000 =
      // 10 px on each side.
      int padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
      gv_img.setPadding(padding, padding, padding, 0);
    } else {
      // Integer arithmetic truncates: on a 1080 px wide phone, 1080*20/1500 = 21600/1500 = 14 px.
      int padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
      gv_img.setNumColumns(3);
      gv_img.setPadding(padding, padding, padding, 0);
    }
    imgShowAdapter = new ImgShowAdapter(this, img_url);
    gv_img.setAdapter(imgShowAdapter);
    gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        showBigImg(img_url.get(position));
      }
    });
    findViewById(R.id.ll_choose_room).setOnClickListener(this);
    findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
    findViewById(R.id.ll_choose_type).setOnClickListener(this);
    findViewById(R.id.ll_choose_admin).setOnClickListener(this);
    findViewById(R.id.ll_choose_goods).setOnClickListener(this);
    findViewById(R.id.ll_add_goods).setOnClickListener(this);
    findViewById(R.id.ll_img).setOnClickListener(this);
    findViewById(R.id.tv_bill_choose).setOnClickListener(this);
    tv_bills = (TextView) findViewById(R.id.tv_bills);
    swt_notify_user = (Switch) findViewById(R.id.swt_notify_user);
    // Showing or hiding the bill row alone does not erase bill_nos. addLost checks the switch
    // state to decide whether bills are sent.
    swt_notify_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          findViewById(R.id.tv_bill_choose).setVisibility(View.VISIBLE);
          findViewById(R.id.v_bill_choose).setVisibility(View.VISIBLE);
          tv_bills.setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.tv_bill_choose).setVisibility(View.GONE);
          findViewById(R.id.v_bill_choose).setVisibility(View.GONE);
          tv_bills.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * 初始化拍照dialog
   */
  private void initPhotoChoose() {
        // The positive button takes a photo and the negative button opens the gallery. Both create
        // a fresh temp file first, because the crop and upload steps later read mFileTemp.
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片")
        .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            initFile();
            // 拍照
            photoFile = mFileTemp;
            // With camera permission already granted, the capture starts at once. Otherwise a
            // permission request is sent with Constants.PERMISSION_PHOTO_CODE, and the capture
            // itself is not started here.
            if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
              takePic();

            } else {
              AndPermission.with(getActivity())
                .requestCode(Constants.PERMISSION_PHOTO_CODE)
                .permission(Manifest.permission.CAMERA)
                .send();
            }
          }
        })
        .setNegativeButton("相册", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            initFile();
            // 相册
            ImgTakeUtil.openGallery(getActivity());
          }
        }).create();
  }

  /**
   * 根据配置生成临时文件名
   */
  private void initFile() {
    // Creates the storage folder if needed, then names the file from the current time in
    // milliseconds. Each capture therefore gets a distinct name, which is also stored in the
    // shared MyApplication.filePath.
    File dirs = new File(SAVE_REAL_PATH);
    if (!dirs.exists()) {
      dirs.mkdirs();
    }
    MyApplication.filePath = "lost_img_" + System.currentTimeMillis() + PHOTO_TYPE;

    if (mFileTemp != null) {
      mFileTemp = null;
    }
    mFileTemp = new File(SAVE_REAL_PATH, MyApplication.filePath);

    // If createNewFile throws, the error is only printed, and mFileTemp still points at the new
    // path.
    if (!mFileTemp.exists()) {
      try {
        mFileTemp.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

    /**
     * Builds the four reusable dialogs once: the type picker, delete confirmation, value input and
     * full-size photo. It also builds the photo source chooser. The type picker and the input
     * dialog both register a tv_cancel view, so onClick handles that id for both.
     */
    private void initDialog() {
    View v = View.inflate(this, R.layout.layout_type_picker_dialog, null);
    LinearLayout ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
    layoutParams.width = ScreenUtils.getScreenWidth(this);
    v.findViewById(R.id.tv_cancel).setOnClickListener(this);
    v.findViewById(R.id.tv_sure).setOnClickListener(this);
    ((TextView) v.findViewById(R.id.tv_title)).setText("客遗类型选择");
    picker_type = (NumberPicker) v.findViewById(R.id.picker);
    PickerUIUtil.setNumberPickerDividerColor(this, picker_type);
    picker_type.setDisplayedValues(typeArray);
    picker_type.setMinValue(0);
    // The picker range is 0 to 1, one value per entry of typeArray, which is why type is the
    // picker value plus one.
    picker_type.setMaxValue(typeArray.length - 1);
    dialog_type_picker =
        new Dialog_view(this, v, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

    dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del,
        new DialogUtil.SureListener() {
          @Override
          public void sureClickEvent(View view) {
            // The row to delete is chosen by the current type, because only the adapter matching
            // that type is attached to lv_list.
            if (type == 1) {
              wine_goods.remove(index);
              goodsChooseAdapter.notifyDataSetChanged();
            } else {
              add_goods.remove(index);
              goodsAddAdapter.notifyDataSetChanged();
            }
          }
        });

    View diaView = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
    diaView.findViewById(R.id.tv_oks).setOnClickListener(this);
    diaView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    tv_alert = (TextView) diaView.findViewById(R.id.tv_alert);
    et_input = (EditText) diaView.findViewById(R.id.et_goods_num);
    // One input dialog serves all four edit kinds. Its hint, title and keyboard type are set for
    // each use by showEditInput.
    dialog_input = new Dialog_view(this, diaView, R.style.dialog);
        initPhotoChoose();
        View bigPicView = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        iv_img = (ImageView) bigPicView.findViewById(R.id.iv_img);
        bigPicView.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, bigPicView, R.style.dialog);
  }
    /**
     * The type parameter is an InputType constant for the edit field; it is separate from the type
     * field of the activity. Forcing the soft keyboard visible opens it together with the dialog.
     */
    private void showEditInput(String hint, String alert, int type){
        et_input.setHint(hint);
        tv_alert.setText(alert);
        et_input.setInputType(type);
        et_input.selectAll();
        et_input.requestFocus();
        dialog_input.show();
        dialog_input.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void showBigImg(String url) {
        // Loads the image as a bitmap and skips the memory cache, then sizes the view from the
        // bitmap's own aspect ratio before showing the dialog.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            showToast("图片加载失败~");
                        } else {
                            double d;
                            //平板
                            if (ScreenUtils.isBigLandSet(MyApplication.getApp())) {
                                d = 0.3;
                            } else {
                                d = 0.9;
                            }
                            // The width is 30% of the screen on a large landscape device and 90%
                            // otherwise. For example, 1080 px * 0.9 = 972 px.
                            int w = (int) (ScreenUtils.getScreenWidth(getActivity()) * d);

                            // The height keeps the aspect ratio: a 580x600 bitmap at w = 972 gives
                            // a ratio of about 1.676 and h = 1005. That stays under the cap of
                            // 1920*0.7 = 1344 on a 1920 px tall screen, so 1005 is used.
                            float ratio = w * 1.0f / resource.getWidth();
                            int h = (int) (resource.getHeight() * ratio);
                            iv_img.getLayoutParams().width = w;
                            iv_img.getLayoutParams().height =
                                    h > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ? (int) (
                                            ScreenUtils.getScreenHeight(getActivity()) * 0.7) : h;

                            iv_img.setImageBitmap(resource);
                            dialog_big_pic.show();
                        }
                    }
                });
    }


  /**
   * Shows a chosen value in the dark text color, while setUnSelectView shows placeholder text in
   * gray.
   */
  private void setSelectView(TextView target, String value) {
    target.setText(value);
    target.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
  }

  private void setUnSelectView(TextView target, String value) {
    target.setText(value);
    target.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
  }

  /**
   * Handles clicks from the title menu, the form rows and every dialog button in one switch.
   * Pickers are opened with startActivityForResult using the codes that onActivityResult matches.
   */
  @Override
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      // The title bar's right menu item submits the form.
      case R.id.tv_right:
        addLost();
        break;
      case R.id.ll_choose_room:
        intent = new Intent(this, BoxChooseActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", room_id);
        startActivityForResult(intent, 200);
        break;
      case R.id.ll_choose_merchant:
        intent = new Intent(this, MerchantChooseActivity.class);
        // Request code 1 returns the chosen shop, and onActivityResult resets the room and
        // employee when the shop changes.
        intent.putExtra("type", true);
        intent.putExtra("no_all", true);
        startActivityForResult(intent, 1);
        break;
      case R.id.ll_choose_type:
        dialog_type_picker.show();
        break;
      case R.id.ll_choose_admin:
        intent = new Intent(this, BookEmployeeChooseActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("id", admin_id);
        intent.putExtra("name", tv_admin_name.getText().toString());
        intent.putExtra("type", "拾到员工选择");
        startActivityForResult(intent, 202);
        break;
      case R.id.ll_choose_goods:
        intent = new Intent(this, VipSetGiftGoodsSelectActivity.class);
        intent.putExtra("is_multi", true);
        // The current selection is passed as JSON so the picker can preselect it. Quantities are
        // merged back under request code 203.
        intent.putExtra("goods", new Gson().toJson(wine_goods));
        intent.putExtra("shop_id", shop_id);
        startActivityForResult(intent, 203);
        break;
      case R.id.ll_add_goods:
        // New hand-entered rows start with an empty name and unit, a quantity of "1" and an empty
        // id. They are inserted at the top of the list.
        RowsBean goodsBean = new RowsBean();
        goodsBean.setGoods_name("");
        goodsBean.setQuantity("1");
        goodsBean.setGoods_unit_name("");
        goodsBean.setId("");
        add_goods.add(0, goodsBean);
        goodsAddAdapter.notifyDataSetChanged();
        break;
            case R.id.ll_img:
                if (img_url.size() == 9) {
                    showToast("物品照片最多上传9张");
                } else {
                    dialog_photo.show();
                }
                break;
            case R.id.tv_bill_choose:
                // The bill picker needs both a shop and a room. An empty shop id counts as unset,
                // but only a null room id does.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请选择门店");
                    return;
                }
                if (room_id == null) {
                    showToast("请选择包厢");
                    return;
                }
                intent = new Intent(this, BillChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                intent.putExtra("id", bill_ids);
                intent.putExtra("is_multi", true);
                intent.putExtra("bill_no", bill_nos);
                intent.putExtra("room_id", room_id);
                intent.putExtra("time", dateTime);
                intent.putExtra("room_name", tv_room_name.getText().toString());
                intent.putExtra("is_lost_add", "1");
                startActivityForResult(intent, 206);
                break;
      // Whichever of the two dialogs is showing is closed, since both layouts use the same cancel
      // id.
      case R.id.tv_cancel:
        if (dialog_type_picker.isShowing()) {
          dialog_type_picker.dismiss();
        }
        if (dialog_input.isShowing()){
          dialog_input.dismiss();
        }
        break;
      case R.id.tv_sure:
        if (dialog_type_picker.isShowing()) {
          // The picker value 0 or 1 becomes type 1 or 2, and chooseType then swaps the visible
          // rows and the list adapter.
          type = picker_type.getValue() + 1;
          chooseType();
          dialog_type_picker.dismiss();
        }
        break;
      case R.id.tv_oks:
        // An empty entry is rejected with the field's hint as the message, and the dialog stays
        // open.
        if (et_input.getText().toString().equals("")) {
          showToast(et_input.getHint().toString()+"");
          return;
        }
        switch (inputType){
          case 1:
            wine_goods.get(index).setQuantity(et_input.getText().toString());
            goodsChooseAdapter.notifyDataSetChanged();
            break;
          case 2:
            add_goods.get(index).setGoods_name(et_input.getText().toString());
            goodsAddAdapter.notifyDataSetChanged();
            break;
          case 3:
            add_goods.get(index).setQuantity(et_input.getText().toString());
            goodsAddAdapter.notifyDataSetChanged();
            break;
          case 4:
            add_goods.get(index).setGoods_unit_name(et_input.getText().toString());
            goodsAddAdapter.notifyDataSetChanged();
            break;
        }
        dialog_input.dismiss();
        break;
            case R.id.iv_close:
                dialog_big_pic.dismiss();
                break;
    }
  }

  /**
   * Switches the form between the two types. It shows the goods picker row for type 1, or the
   * add-row button, photo row and photo grid for type 2. It also points lv_list at the matching
   * adapter so edits and deletes act on the visible list. The personal item field is hidden in
   * both cases.
   */
  private void chooseType() {
    tv_type_name.setText(typeArray[picker_type.getValue()]);
    if (type == 1) {
      findViewById(R.id.ll_choose_goods).setVisibility(View.VISIBLE);
      findViewById(R.id.ll_personal_thing).setVisibility(View.GONE);
      findViewById(R.id.ll_add_goods).setVisibility(View.GONE);
      findViewById(R.id.ll_img).setVisibility(View.GONE);
      findViewById(R.id.tv_img_tip).setVisibility(View.GONE);
      findViewById(R.id.v_line_img).setVisibility(View.GONE);
            findViewById(R.id.v_line_img2).setVisibility(View.GONE);
      gv_img.setVisibility(View.GONE);
            findViewById(R.id.tv_img_tip).setVisibility(View.GONE);
      // Chosen goods rows get a 2 px divider, while hand-entered rows get none.
      lv_list.setDividerHeight(2);
      lv_list.setAdapter(goodsChooseAdapter);
    } else if (type == 2) {
      findViewById(R.id.ll_choose_goods).setVisibility(View.GONE);
      findViewById(R.id.ll_personal_thing).setVisibility(View.GONE);
      findViewById(R.id.ll_add_goods).setVisibility(View.VISIBLE);
      findViewById(R.id.ll_img).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_img_tip).setVisibility(View.VISIBLE);
      findViewById(R.id.v_line_img).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_img2).setVisibility(View.VISIBLE);
      gv_img.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_img_tip).setVisibility(View.VISIBLE);
      lv_list.setDividerHeight(0);
      lv_list.setAdapter(goodsAddAdapter);
    }
  }

  /**
   * Checks run in order and stop at the first failure: room, finder employee, a non-empty item
   * list for the current type, then per-row checks. For type 1, a quantity that is empty or parses
   * to zero or less is refused. For type 2, a row with an empty name is refused.
   */
  private void addLost() {
        if (room_id == null) {
            showToast("请选择包厢~");
            return;
        }
        if (admin_id == null) {
            showToast("请选择拾到员工~");
            return;
        }
        List<RowsBean> list = null;
    switch (type) {
      case 1:
            if (wine_goods.size() == 0) {
                showToast("请选择客遗商品~");
                return;
            }
            for (RowsBean bean : wine_goods) {
                if (TextUtils.isEmpty(bean.getQuantity())
                        || StringUtil.parseDouble(bean.getQuantity()) <= 0) {
                    showToast("请输入" + bean.getGoods_name() + "的数量~");
                    return;
                }
            }
            list = wine_goods;
        break;
      case 2:
            if (add_goods.size() == 0) {
                showToast("请添加客遗商品~");
                return;
            }
            for (RowsBean bean : add_goods) {
                if (TextUtils.isEmpty(bean.getGoods_name())) {
                    showToast("请输入商品名称~");
                    return;
                }
            }
            list = add_goods;
        break;
    }

            // A bill is required only while the switch is on. If bills were chosen and the switch
            // was then turned off, no bill is sent.
            if (swt_notify_user.isChecked() && TextUtils.isEmpty(bill_nos)) {
                showToast("请选择关联账单~");
                return;
            }
            // Bill numbers are sent with commas instead of semicolons, for example "A;B" becomes
            // "A,B". The value is null when the switch is off or no bills were chosen.
            String billNo = !swt_notify_user.isChecked() || bill_nos == null ? null
                    : bill_nos.replace(";", ",");
    // The request carries the list matching the current type and every uploaded photo URL. It also
    // sends the remark and personal item text as typed.
    CommonRequest.request(this,
        ReqJsonCreate.addLostList(this, shop_id, room_id, type, admin_id,
                et_remark.getText().toString(), et_personal_thing.getText().toString(), list,
                img_url, billNo), true, new ResponseHandler() {
          @Override public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
            showToast("操作成功~");
            // On success, RESULT_OK tells the caller to refresh, and the current type is saved so
            // the next opening restores it.
            setResult(RESULT_OK, new Intent());
            PreferencesUtils.putInt(getActivity(), "lost_type", type);
            finish();
          }

          @Override public void onFailure(String error) {

          }

          @Override public void onFinish() {

          }
        });
  }

  /**
   * Routes picker results by request code. The photo codes run a chain: capture or pick, then
   * crop, then upload. The other codes fill the shop, room, employee, goods and bill fields. A
   * null result intent from a picker leaves the form unchanged.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 获取图片回调
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                // 进入裁剪
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera writes into mFileTemp, so cropping can start straight from
                        // that file.
                        startCropImg();
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_GALLERY:
                // 调用相册
                if (resultCode != RESULT_OK) {
                    if (resultCode == RESULT_CANCELED) {
                        showToast("取消获取图像");
                    } else {
                        showToast("获取图像失败");
                    }
                    break;
                }
                try {
                    // Copies the gallery image into mFileTemp so that the crop step works on the
                    // same file as the camera path. Both streams are closed before cropping
                    // starts.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(
                                 mFileTemp)) {// 文件临时输出流
                        BitmapUtil.copyStream(inputStream, fileOutputStream);
                    }
                    startCropImg();
                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                    showToast("获取图像失败");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    showToast("获取图像失败");
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE:
                // 上传处理后的图片
                if (resultCode == RESULT_OK) {
                    // The returned path is only checked for presence; the bitmap is decoded from
                    // mFileTemp itself.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        showToast("图片加载失败~");
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    // 直接吧照片添加到相册里
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(mFileTemp);
                    mediaScanIntent.setData(contentUri);
                    // Broadcasts a media scan so the cropped file shows up in the device gallery,
                    // then uploads it compressed at quality 100.
                    sendBroadcast(mediaScanIntent);
                    requestPicture(BitmapUtil.compressImage2Byte(bitmap, 100));
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            case 1:
                if (data == null) return;
                // Picking the same shop again changes nothing. A different shop clears room and
                // employee, because both belong to the old shop.
                if (shop_id != null) {
                    if (shop_id.equals(data.getStringExtra("shop_id"))) {
                      return;
                    }
                }
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // With room_id null, the next room pick also clears any chosen bills.
                room_id = null;
                setUnSelectView(tv_room_name,"请选择客遗包厢");
                admin_id = null;
                setUnSelectView(tv_admin_name, "请选择拾到员工");
        break;
      case 200:
        if (data == null) return;
        // Bills are cleared when no room was set before or the room changed, because they were
        // chosen for a specific room.
        if (room_id == null || !room_id.equals(data.getStringExtra("room_id"))) {
          bill_nos = null;
          bill_ids = null;
          tv_bills.setText("");
        }
        room_id = data.getStringExtra("room_id");
        setSelectView(tv_room_name, data.getStringExtra("room_name"));
        break;
            case 206:
                if (data == null) return;
                bill_nos = data.getStringExtra("bill_no");
                bill_ids = data.getStringExtra("id");
                dateTime = data.getStringExtra("time");
                // The stored string keeps the semicolons, and the display puts one bill number per
                // line: "A;B" shows as two lines.
                tv_bills.setText(bill_nos.replace(";","\n"));
                break;
      case 202:
        if (data == null) return;
        admin_id = data.getStringExtra("id");
        setSelectView(tv_admin_name, data.getStringExtra("name"));
        break;
      case 203:
        if (data == null) return;
        String goods = data.getStringExtra("goods");
        if (goods != null) {
          List<RowsBean> list_goods =
              new Gson().fromJson(goods, new TypeToken<List<RowsBean>>() {
              }.getType());

          // Carries over quantities already entered for goods that are still selected, matched by
          // id. Newly picked goods keep the quantity from the picker's JSON.
          for (int j = 0; j < list_goods.size(); j++) {
            for (RowsBean goodsBean : wine_goods) {
              if (list_goods.get(j).getId().equals(goodsBean.getId())) {
                list_goods.get(j).setQuantity(goodsBean.getQuantity());
              }
            }
          }

          // The list is cleared and refilled in place rather than replaced, because
          // goodsChooseAdapter holds a reference to this same list object.
          if (wine_goods.size() != 0) {
            wine_goods.clear();
          }
          wine_goods.addAll(list_goods);
          goodsChooseAdapter.notifyDataSetChanged();
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

    /**
     * 上传图片
     */
    private void requestPicture(byte[] imageBytes) {
        // Sends the image bytes as part "img", together with the file path and the fixed "port"
        // field.
        Map<String, String> map = new HashMap<>();
        map.put("port", "1024");
        CommonRequest.postFile(this, map, "img", imageBytes, mFileTemp.getPath(),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response,
                                          AllResponseBean.ResponseBean bean) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The response must carry result_code, msg and data. Any missing key
                            // raises JSONException, and its message is shown.
                            String result_code = jsonObject.getString("result_code");
                            String msg = jsonObject.getString("msg");
                            // Only the exact string "true" counts as success. On success, the
                            // returned URL is added to the grid, which also raises the count
                            // checked against the 9-photo limit.
                            if (result_code.equals("true")) {
                                String pic_url = jsonObject.getString("data");
                                Log.e("img", pic_url + "");
                                img_url.add(pic_url);
                                imgShowAdapter.notifyDataSetChanged();
                                tv_img_hint.setText("继续上传照片");
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Crops the image in place in mFileTemp, passing the two fixed size arguments through to
     * ImgTakeUtil. The result comes back under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImg() {
        ImgTakeUtil.startCropImage(this, mFileTemp, 580, 600);
    }
}
