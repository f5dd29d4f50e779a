package com.lanvotor.merchantyouc.function.technician;

import java.util.List;

/**
 * 技师当日上下钟记录
 * One clock-on record of a technician's day. buttons lists the operations the record allows:
 * "1" out/leave, "2" clock off, "3" lock, "4" unlock.
 */
public class ClockLogDataBean {

    private String log_id;
    private String room_name;
    private String start_time;
    private String end_time;
    private List<String> buttons;

    public String getLog_id() {
        return log_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<String> getButtons() {
        return buttons;
    }
}
