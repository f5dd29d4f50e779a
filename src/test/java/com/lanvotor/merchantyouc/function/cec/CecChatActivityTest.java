package com.lanvotor.merchantyouc.function.cec;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.user.PersonalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Online support (tile 897): the shop's service account comes from the server, the chat logs in
 * through the helpdesk SDK, and the chat page shows whom the merchant talks to.
 */
@RunWith(RobolectricTestRunner.class)
public class CecChatActivityTest extends PersonalTestBase {

    @Test
    public void supportTileLogsTheShopsServiceAccountInAndOpensTheChat() {
        login(StandInServerRule.MERCHANT);
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("在线支持".equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                click(tile.findViewById(R.id.rl_item));
                break;
            }
        }
        Dialog shops = ShadowDialog.getLatestDialog();
        ListView list = (ListView) shops.findViewById(R.id.lv_shop);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(shops.findViewById(R.id.tv_oks));
        assertEquals("1", server.get().requests("c1000").get(0).get("shop_id").getAsString());

        // the chat logs in with the account the server gave and opens
        CecChatActivity chat = follow(main, CecChatActivity.class);
        assertEquals("客服号：service_1", text(chat, R.id.tv_service));
        assertEquals("示例客服", text(chat, R.id.tv_title));
        assertEquals("已连接客服", text(chat, R.id.tv_state));
    }
}
