/*
 * Checks the mic contest screens behind tile "509" for a signed-in merchant: rankings and a
 * player's songs, editing, disabling, a row tapped mid-reload, and publishing a new contest with a
 * prize photo. The publish test walks the form's checks in order (name, end time, prize image).
 * Along the way it picks the platform songs and three prizes on their own screens, and feeds the
 * gallery and crop results back by hand. The reload test holds the monitor of server.get() so the
 * list's new data comes only after the taps. Results are read from the screens, toasts, the
 * mic_games table and the request log.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.widget.cropimage.CropImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** Mic contests, their rankings and one player's songs. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleMicGameTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void rankingLeadsToAPlayersSongs() {
        Activity list = openTile("509");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "春季麦霸赛"));

        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_rank).performClick();
        Activity rank = follow(list);
        server.settle();
        // The contest being ranked has two players.
        assertEquals("参赛人数：2", text(rank, R.id.tv_player_num));
        List<String> players = rowTexts(rank, R.id.lv_list);
        // Rows are ordered by score, so 小王 must come before 小李.
        assertTrue("best score first: " + players, players.get(0).contains("小王") && players.get(1).contains("小李"));

        ((ListView) rank.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Activity detail = follow(rank);
        server.settle();
        // The first-ranked player's detail shows their room and exactly two songs.
        assertEquals("消费包厢: B01", text(detail, R.id.tv_room));
        assertEquals(2, rows(detail, R.id.lv_list).size());
        assertTrue(listHas((ListView) detail.findViewById(R.id.lv_list), "甜蜜蜜"));
    }

    @Test
    public void editedNameShowsInTheList() {
        Activity list = openTile("509");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_update).performClick();
        Activity form = follow(list);
        server.settle();
        assertEquals("春季麦霸赛", text(form, R.id.et_game_name));
        type(form, R.id.et_game_name, "春季麦霸总决赛");
        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "春季麦霸总决赛"));
        // There is still one contest after saving, so the edit changed the row rather than adding
        // one.
        assertEquals(1, server.get().table("mic_games").size());
    }

    /** A row tapped while the list reloads (a filter picked, its answer still on the way). */
    @Test
    public void rowTappedWhileTheListReloads() {
        Activity list = openTile("509");
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        synchronized (server.get()) { // holds the reload's answer until after the tap
            // Position 2 of the goods type filter starts a reload, and its answer is held back
            // while this block keeps the lock.
            pick(list, R.id.type_choose_goods_type, 2);
            // Idling the main looper runs the pick's UI work while the reply is still held.
            shadowOf(Looper.getMainLooper()).idle();
            // btn_update is tapped on every row still drawn, each from the list the reload is
            // about to replace.
            for (int i = 0; i < lv.getChildCount(); i++) lv.getChildAt(i).findViewById(R.id.btn_update).performClick();
        }
        // The lock is now released, so settling lets the reload finish, and the list must still
        // show the contest.
        server.settle();
        assertTrue(listHas(lv, "春季麦霸赛"));
    }

    @Test
    public void disablingAGame() {
        Activity list = openTile("509");
        server.settle();
        View row = rows(list, R.id.lv_list).get(0);
        // Before the tap, the row's toggle reads "禁用". Afterwards the stored status_name is "禁用"
        // and the row offers "启用".
        assertTrue(texts(row).contains("禁用"));
        row.findViewById(R.id.btn_del).performClick();
        // No confirm dialog is involved, so the tap goes straight through to the server rule.
        server.settle();
        assertEquals("禁用", server.get().row("mic_games", "1").get("status_name").getAsString());
        assertTrue(texts(rows(list, R.id.lv_list).get(0)).contains("启用"));
    }

    /** Drawn as the start draws (pictures decode), so the prize photo goes through. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newGameWithPrizePhotoIsPublished() {
        Activity list = openTile("509");
        server.settle();
        click(list, R.id.tv_right);
        Activity form = follow(list);
        click(form, R.id.tv_right);
        assertEquals("请输入赛事名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_game_name, "夏季赛");
        click(form, R.id.tv_right);
        // The name alone is not enough, and the end time is checked next.
        assertEquals("请选择结束时间~", ShadowToast.getTextOfLatestToast());

        click(form, R.id.ll_platform_song);
        Activity songs = follow(form);
        server.settle();
        click(songs, R.id.tv_right);
        // Confirming with no song list chosen is refused, and row 1 is then picked.
        assertEquals("请选择平台赛歌曲", ShadowToast.getTextOfLatestToast());
        rows(songs, R.id.lv_list).get(1).findViewById(R.id.ll_choose).performClick();
        click(songs, R.id.tv_right);
        giveBack(form, songs);
        assertEquals("流行金曲赛", text(form, R.id.tv_platform_song));

        click(form, R.id.ll_gift1);
        Activity prizes = follow(form);
        server.settle();
        // The prize picker starts unfiltered, so all three seeded coupons are listed.
        assertEquals("the picker opens on every kind of coupon", 3, rows(prizes, R.id.lv_list).size());
        ((ListView) prizes.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        giveBack(form, prizes);
        assertEquals("满100减20", text(form, R.id.tv_gift1));
        // Picking prizes sends no a16009. It is sent once, when the contest is published.
        assertEquals(0, server.get().requests("a16009").size());
        for (int id : new int[]{R.id.ll_gift2, R.id.ll_gift3}) {
            click(form, id);
            Activity more = follow(form);
            server.settle();
            ((ListView) more.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
            giveBack(form, more);
        }
        click(form, R.id.ll_start_time);
        // Each time dialog is accepted as it opens, through tv_sure.
        clickInDialog(R.id.tv_sure);
        click(form, R.id.ll_end_time);
        clickInDialog(R.id.tv_sure);
        click(form, R.id.tv_right);
        // With everything else filled, the missing prize image is the last check.
        assertEquals("请上传奖品图片", ShadowToast.getTextOfLatestToast());

        click(form, R.id.ll_gift_img);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        server.settle();
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // Other activities may have been started for result first, so the queue is read until the
        // ACTION_PICK one turns up.
        while (gallery != null && !Intent.ACTION_PICK.equals(gallery.intent.getAction())) {
            gallery = shadowOf(form).getNextStartedActivityForResult();
        }
        Uri picture = Uri.parse("content://media/external/images/media/3");
        Bitmap bitmap = Bitmap.createBitmap(580, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI resolves to real PNG bytes, which native graphics mode can decode.
        shadowOf(form.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Returning the gallery pick makes the form start CropImage next.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop result sends back the image-path the form itself passed out, so the form reads
        // its own file.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("image-path", crop.intent.getStringExtra("image-path")));
        server.settle();
        // After the crop result settles, the grid holds one picture.
        assertEquals(1, ((GridView) form.findViewById(R.id.gv_gift_img)).getAdapter().getCount());

        type(form, R.id.et_game_remark, "唱得好拿大奖");
        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // Exactly one a16009 request is logged, from the publish.
        assertEquals(1, server.get().requests("a16009").size());
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "夏季赛"));
    }
}
