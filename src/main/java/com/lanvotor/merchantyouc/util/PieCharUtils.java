/*
 * Configures MPAndroidChart pie charts and builds the PieData they display. Callers first build a
 * PieData from parallel value and label arrays with getPieData, getSalePieData or getPieData2.
 * They then pass it to showChart or showHoleChart, which style the chart, attach the data and
 * start a one-second animation. The three builders differ only in the app colours that tint the
 * first slices; MPAndroidChart's template palettes follow them. Values are displayed as
 * percentages of their total, so the raw numbers only need to be in proportion to each other.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.graphics.Color;

import com.lanvotor.merchantyouc.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class PieCharUtils {

    /**
     * Draws a ring with no legend when imageMode is true, or a solid pie with a legend otherwise.
     * In both cases centerText is drawn in the middle and mData replaces any earlier data.
     */
    public static void showChart(Context context, PieChart mChart, PieData mData, String centerText, boolean imageMode) {
        mChart.setHoleColor(context.getResources().getColor(R.color.white));

        if (imageMode) {//是圆圈图
            mChart.setHoleRadius(60f); //内环大小
            mChart.setTransparentCircleRadius(64f);//透明色覆盖层圆环大小
        } else { //是饼图
            // The hole stays enabled below, but a radius of 0 makes it invisible, so the chart
            // draws as a solid pie.
            mChart.setHoleRadius(0);
            mChart.setTransparentCircleRadius(0);
        }

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setDrawCenterText(true);//显示中间的标题

        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(90);//控制初始角度为90。
        mChart.setRotationEnabled(true);//是否可以点击饼图进行转
        // With the PercentFormatter set by the data builders, slices show their share of the
        // total; values 30 and 10 read as 75 % and 25 %.
        mChart.setUsePercentValues(true);//数据显示的百分比格式 x%
        mChart.setDrawSliceText(false); //饼图文字是否显示  数字
        mChart.setCenterText(centerText);//饼图中间的文字
        mChart.setNoDataText("");
        mChart.setCenterTextSize(15);
        mChart.setCenterTextColor(Color.BLACK);
        // The data is attached before highlights are cleared and the view is invalidated, so the
        // redraw uses the new entries.
        mChart.setData(mData);
        mChart.highlightValues(null);//清除高亮点
        // undo all highlights
        mChart.invalidate();//刷新图形

        Legend l = mChart.getLegend();
        if (imageMode) {
            l.setEnabled(false);
        } else {
            // A null centerText puts the legend below the chart. Any non-null text, even an empty
            // one, puts it to the left.
            if (centerText == null) {
                l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            } else {
                l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_CENTER);
            }
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setTextColor(Color.BLACK);
            l.setTextSize(12f);
            // The legend may take up to 90 % of the chart size, and long entry lists wrap onto
            // further lines.
            l.setMaxSizePercent(0.9f);
            l.setWordWrapEnabled(true);
            l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        }

        // Both axes animate over 1000 ms, so the slices sweep in on every call, even when the data
        // has not changed.
        mChart.animateXY(1000, 1000);//设置动画
    }

    /**
     * Applies the same styling as showChart in ring mode: a 60 % hole, a 64 % translucent circle,
     * centre text and no legend.
     */
    public static void showHoleChart(Context context, PieChart mChart, PieData mData, String centerText, int holeRadius) {
        mChart.setHoleColor(context.getResources().getColor(R.color.white));
        mChart.setHoleRadius(60f); //内环大小
        mChart.setTransparentCircleRadius(64f);//透明色覆盖层圆环大小

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setDrawCenterText(true);//显示中间的标题

        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(90);//控制初始角度为90。
        mChart.setRotationEnabled(true);//是否可以点击饼图进行转
        mChart.setUsePercentValues(true);//数据显示的百分比格式 x%
        mChart.setDrawSliceText(false); //饼图文字是否显示  数字
        mChart.setCenterText(centerText);//饼图中间的文字
        mChart.setNoDataText("");
        mChart.setCenterTextSize(15);
        mChart.setCenterTextColor(Color.BLACK);
        mChart.setData(mData);
        mChart.highlightValues(null);//清除高亮点
        // undo all highlights
        mChart.invalidate();//刷新图形

        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.animateXY(1000, 1000);//设置动画
    }

    /**
     * Pairs values[i] with stringsData[i], one slice each. The loop runs over stringsData, so
     * values must be at least as long or an ArrayIndexOutOfBoundsException is thrown; extra values
     * are ignored. An empty label array gives a data set with no slices.
     */
    public static PieData getPieData(Context context, float[] values, String[] stringsData) {

        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < stringsData.length; i++) {
            yValues.add(new PieEntry(values[i], stringsData[i]));
        }

        PieDataSet dataSet = new PieDataSet(yValues, "");

        // Slices take colours in list order: the first slice gets orange_red, the second blue, and
        // so on. The template palettes follow the nine app colours, and the library repeats the
        // list when there are more slices than colours.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.orange_red));
        colors.add(context.getResources().getColor(R.color.blue));
        colors.add(context.getResources().getColor(R.color.orange_yellow));
        colors.add(context.getResources().getColor(R.color.pie_yellow));
        colors.add(context.getResources().getColor(R.color.vip_dark_blue));
        colors.add(context.getResources().getColor(R.color.pie_purple));
        colors.add(context.getResources().getColor(R.color.pie_green));
        colors.add(context.getResources().getColor(R.color.cyan));
        colors.add(context.getResources().getColor(R.color.pink));

        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        // A tapped slice moves outward by 10 dp.
        dataSet.setSelectionShift(10f);
        return data;
    }

    /**
     * Built the same way as getPieData, but only blue and orange_yellow lead the colour list, so a
     * two-slice chart uses just those two colours.
     */
    public static PieData getSalePieData(Context context, float[] values, String[] stringsData) {

        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < stringsData.length; i++) {
            yValues.add(new PieEntry(values[i], stringsData[i]));
        }

        PieDataSet dataSet = new PieDataSet(yValues, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.blue));
        colors.add(context.getResources().getColor(R.color.orange_yellow));

        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setSelectionShift(10f);
        return data;
    }

    /**
     * Built the same way as getPieData, with green, orange, pink, cyan and blue as the leading
     * colours.
     */
    public static PieData getPieData2(Context context, float[] values, String[] data) {

        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            yValues.add(new PieEntry(values[i], data[i]));
        }

        PieDataSet dataSet = new PieDataSet(yValues, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(context.getResources().getColor(R.color.green));
        colors.add(context.getResources().getColor(R.color.orange));
        colors.add(context.getResources().getColor(R.color.pink));
        colors.add(context.getResources().getColor(R.color.cyan));
        colors.add(context.getResources().getColor(R.color.blue));

        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);

        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        dataSet.setSelectionShift(10f);
        return pieData;
    }

}
