/*
 * Covers the name-test form on MainActivity and the CeResultActivity it opens. The form test fills
 * the tab's fields step by step and checks the toast each missing input raises. It then sets the
 * date through the dialog's NumberPickers and reads the resulting intent. The result tests build
 * the result screen directly from extras and follow its EasyLayerFrameLayout, starting a
 * StubServer only where a reply is wanted.
 */
package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvavia.cointrade.activity.CeResultActivity;
import com.alvavia.cointrade.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NameTestTest {

    private StubServer stub;

    @After
    public void stopStub() {
        // Only some tests start a stub; stopping it after each test keeps one test's server from
        // answering the next.
        if (stub != null) {
            stub.stop();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void collect(View view, List<View> found) {
        found.add(view);
        // Depth-first, parent before children, so the pickers appear in the order the dialog added
        // them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void formChecksItsInputAndOpensTheResult() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relayout_ce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sexSwitch = main.findViewById(R.id.slp_sex);
        // Three clicks flip the label to 女, back to 男, then to 女 again, which the intent later
        // carries as sex 2.
        sexSwitch.performClick();
        assertEquals("女", text(main, R.id.tv_sex));
        sexSwitch.performClick();
        assertEquals("男", text(main, R.id.tv_sex));
        sexSwitch.performClick();

        // Checks run in the order surname, given name, date; each click reports only the first
        // gap.
        main.findViewById(R.id.btn_start).performClick();
        assertEquals("请输入你的姓氏", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_xing)).setText("张");
        main.findViewById(R.id.btn_start).performClick();
        assertEquals("请输入你的名字", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_mingzi)).setText("三");
        main.findViewById(R.id.btn_start).performClick();
        assertEquals("请选择你的出生日期", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.layout_date).performClick();
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Year, month, day and hour, matching the order in which DatePickerDialog adds its
        // pickers.
        int[] chosen = {1990, 5, 20, 8};
        int picker = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(chosen[picker++]);
            }
        }
        assertEquals(4, picker);
        for (View view : views) {
            // Finds the confirm button by its label; clicking it hands the picker values to the
            // listener and dismisses the dialog.
            if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        // The month is shown as the picker gives it, counting from 1.
        assertEquals("1990年5月20日8点", text(main, R.id.tv_date));

        main.findViewById(R.id.btn_start).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(CeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("sex", 0));
        assertEquals("张三", result.getStringExtra("name_xing") + result.getStringExtra("name_ming"));
        assertEquals("1990-5-20 8", result.getIntExtra("year", 0) + "-" + result.getIntExtra("month", 0) + "-"
                + result.getIntExtra("day", 0) + " " + result.getIntExtra("time", 0));
    }

    private static CeResultActivity result(int day) {
        // Every extra is fixed except the day, so a caller can pass an impossible day such as 32.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CeResultActivity.class)
                .putExtra("sex", 2).putExtra("name_xing", "张").putExtra("name_ming", "三")
                .putExtra("year", 1990).putExtra("month", 5).putExtra("day", day).putExtra("time", 8);
        return Robolectric.buildActivity(CeResultActivity.class, intent).setup().get();
    }

    @Test
    public void resultShowsTheHoroscope() throws Exception {
        stub = TestSupport.startStub("");
        CeResultActivity result = result(20);
        // The sex label filling in marks the reply's arrival; the wait returns true once it has.
        assertTrue(TestSupport.waitFor(5000, () -> text(result, R.id.tv_sex).length() > 0));
        assertEquals("content", TestSupport.shownLayer(result.findViewById(R.id.easyLayout_main)));
        assertEquals("女", text(result, R.id.tv_sex));
        assertEquals("张三", text(result, R.id.tv_name));
        assertEquals("马", text(result, R.id.tv_sxiao));
        assertEquals("1990年5月20日", text(result, R.id.tv_glshengri));
        assertEquals("一九九〇年四月廿六", text(result, R.id.tv_nlshengri));
        assertEquals("1990-4-26", text(result, R.id.tv_ylshengri));
        assertEquals("金牛座", text(result, R.id.tv_xingzou));
        // Matches what AppUtils.getBaziMessage gives for this bazi: four metal, one wood, two
        // fire, one earth and no water.
        assertEquals("八字五行：金火 金火 木金 金土\n五行个数：金4个 木1个 水0个 火2个 土1个\n五行缺水",
                text(result, R.id.tv_bazimessage));

        result.findViewById(R.id.btn_topTitleBack).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void resultErrorLayersAskAgainOnTap() throws Exception {
        // No stub is running yet, and the test expects the network error layer.
        CeResultActivity offline = result(20);
        View layers = offline.findViewById(R.id.easyLayout_main);
        assertTrue(TestSupport.waitFor(5000, () -> "网络异常，点击重试".equals(TestSupport.shownLayer(layers))));
        stub = TestSupport.startStub("");
        // Tapping the error layer must ask again; with the stub now running, the content layer
        // appears.
        TestSupport.tapLayer(layers, "网络异常，点击重试");
        assertTrue(TestSupport.waitFor(5000, () -> "content".equals(TestSupport.shownLayer(layers))));
        assertEquals("张三", text(offline, R.id.tv_name));

        // With day 32, the test expects the data-failure layer instead of the network one.
        View badDate = result(32).findViewById(R.id.easyLayout_main);
        assertTrue(TestSupport.waitFor(5000, () -> "获取数据失败，点击重试".equals(TestSupport.shownLayer(badDate))));
        TestSupport.tapLayer(badDate, "获取数据失败，点击重试");
        // The loading layer shows at once, before any reply comes back.
        assertEquals("加载中...", TestSupport.shownLayer(badDate));
    }
}
