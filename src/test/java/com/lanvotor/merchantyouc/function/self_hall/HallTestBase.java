package com.lanvotor.merchantyouc.function.self_hall;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.user.PersonalTestBase;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.model.HallUserInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;

import org.junit.After;

import de.greenrobot.event.EventBus;

/**
 * Shared set-up of the self-service hall tests: the merchant logged in, the hall opened from its
 * home tile, and a customer logging in on the hall terminal.
 */
public abstract class HallTestBase extends PersonalTestBase {

    /** The seeded hall customer (hall_uid of the member card in hall_vips). */
    protected static final String CUSTOMER = "h1001";

    /** The hall, opened from the home screen's tile (menu 840) as the merchant's grid opens it. */
    protected HallHomeActivity openHall() {
        login(StandInServerRule.MERCHANT);
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("自助大厅".equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                click(tile.findViewById(R.id.rl_item));
                return follow(main, HallHomeActivity.class);
            }
        }
        throw new AssertionError("no hall tile");
    }

    /** The room-opening page of the hall (the second of its two tiles). */
    protected HallOpenHomeActivity openRoomHome() {
        HallHomeActivity hall = openHall();
        click(((LinearLayout) hall.findViewById(R.id.ll_menu)).getChildAt(1));
        return follow(hall, HallOpenHomeActivity.class);
    }

    /** A logged-in customer's way to the pay page: 中包, its free room B02, the first package. */
    protected HallRoomPayActivity payPageOfAPackage() {
        HallOpenHomeActivity home = openRoomHome();
        customerScansTheLoginCode();
        click(home, R.id.ll_open_room);
        HallRoomTypeChooseActivity types = follow(home, HallRoomTypeChooseActivity.class);
        tapItem((GridView) types.findViewById(R.id.gv_room_type), 1);
        HallRoomChooseActivity rooms = follow(types, HallRoomChooseActivity.class);
        click(rooms, R.id.tv_open);
        HallRoomPackageOpenActivity packages = follow(rooms, HallRoomPackageOpenActivity.class);
        tapItem((GridView) packages.findViewById(R.id.gv_list), 2);
        return follow(packages, HallRoomPayActivity.class);
    }

    /**
     * The hall server's answer once the customer has confirmed a member-card payment with WeChat
     * (event 202, as for the login).
     */
    protected void memberPaymentChecked(boolean success, String message) {
        HallControlBean checked = new HallControlBean(202);
        checked.setSuccess(success);
        checked.setError_msg(message);
        EventBus.getDefault().post(checked);
        server.settle();
    }

    /**
     * A customer scans the hall's login code with WeChat. Nothing in the app receives the hall
     * server's answer; it is what the hall pages wait for: the customer's session kept in
     * HallDataManage and event 200 posted to them.
     */
    protected void customerScansTheLoginCode() {
        HallUserInfoBean customer = new HallUserInfoBean();
        customer.setUid(CUSTOMER);
        customer.setToken("hall-token-" + CUSTOMER);
        customer.setNickname("微信用户小李");
        customer.setVip_register_url("https://hall.example/register?shop_id=");
        customer.setVip_validate_url("https://hall.example/validate?");
        HallDataManage.getInstance().setUserInfoBean(customer);
        EventBus.getDefault().post(new HallControlBean(200));
        server.settle();
    }

    /** The hall keeps its customer in memory for the process; each test starts without one. */
    @After
    public void endHallSession() {
        HallDataManage.getInstance().logout();
    }
}
