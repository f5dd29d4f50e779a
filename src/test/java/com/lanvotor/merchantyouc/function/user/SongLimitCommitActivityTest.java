/*
 * Covers the song-ban request screens reached from the personal center: the list of requests with
 * each one's review state, and the add screen, where a picture is taken from the gallery, cropped
 * and uploaded before the request is sent. The gallery and crop screens are never run. The test
 * reads each intent started for a result and returns a result to the add screen itself, after
 * registering bytes for the picked image with the content resolver. The add screen checks the
 * picture first and the reason second. Once sent, the new request is the second song_limits entry
 * on the server, and the list shows it after the result returns.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.widget.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/**
 * Song-ban requests: the list of requests and their review state, and a new request with
 * a picture taken from the gallery, cropped and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SongLimitCommitActivityTest extends PersonalTestBase {

    @Test
    public void songBanRequestWithAPictureIsSentAndListed() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_song_limit);
        SongLimitCommitActivity requests = follow(user, SongLimitCommitActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.lv_list);
        // The merchant starts with one approved request.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("已通过", text(row(list, 0), R.id.tv_status_name));

        click(requests, R.id.tv_right);
        Intent addIntent = next(requests, SongLimitCommitAddActivity.class);
        SongLimitCommitAddActivity add = start(SongLimitCommitAddActivity.class, addIntent);
        assertEquals("示例KTV一店", text(add, R.id.tv_shop_name));
        // Without a picture, the commit stops at the picture check.
        click(add, R.id.btn_commit);
        assertEquals("请上传禁歌图片", ShadowToast.getTextOfLatestToast());

        // a picture from the gallery, then the crop screen
        click(add, R.id.ll_img);
        // The image dialog's negative button leads to the gallery, as the request code of the next
        // start shows.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowActivity shadow = shadowOf(add);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(ImgTakeUtil.REQUEST_CODE_GALLERY, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri is given three bytes of content, so that the screen can read it before
        // moving on to the crop screen.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        returnResult(add, gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop result carries back the same image-path the crop intent was given.
        returnResult(add, crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("image-path", crop.intent.getStringExtra("image-path")));
        // After one picture, the hint asks for more pictures and the grid holds one image.
        assertEquals("继续上传照片", text(add, R.id.tv_img_hint));
        assertEquals(1, ((GridView) add.findViewById(R.id.gv_img)).getAdapter().getCount());

        click(add, R.id.btn_commit);
        assertEquals("请输入禁歌原因", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_reason, "歌曲内容不适合门店播放");
        click(add, R.id.btn_commit);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Index 1, because the approved request the merchant starts with is index 0.
        JsonObject sent = server.get().table("song_limits").get(1).getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("img_info").size());
        // The picture URL must start with the server url cut before /app/, followed by /files/, so
        // the request carries the address of the uploaded file.
        assertTrue(sent.getAsJsonArray("img_info").get(0).getAsString().startsWith(server.url().substring(0, server.url().indexOf("/app/")) + "/files/"));

        // After the result returns, the new request is listed second, in the pending state, with
        // the shop and the admin name.
        returnResult(requests, addIntent, Activity.RESULT_OK, new Intent());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("待审核", text(row(list, 1), R.id.tv_status_name));
        assertEquals("示例KTV一店", text(row(list, 1), R.id.tv_shop_name));
        assertEquals("示例老板", text(row(list, 1), R.id.tv_admin));

        // the request's picture opens in the viewer
        click(row(list, 1).findViewById(R.id.ll_show_img));
        ImgShowActivity viewer = follow(requests, ImgShowActivity.class);
        // The viewer shows position 1 of 1 for the single picture.
        assertEquals("1/1", text(viewer, R.id.tv_pos));
    }
}
