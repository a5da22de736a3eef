/*
 * Collects a sex, surname, given name and birth date and hour, then opens CeResultActivity with
 * them as intent extras. Sex comes from a SlipSwitch listener. The date comes from a
 * DatePickerDialog whose callback stores year, month, day and hour in fields and shows them.
 * submit checks the inputs and packs the fields into the intent. The date fields start at zero,
 * and a zero year is how submit tells that no date has been picked yet.
 */
package com.alvavia.cointrade.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.activity.CeResultActivity;
import com.alvavia.cointrade.utils.ToastUtils;
import com.alvavia.cointrade.customview.SlipSwitch;
import com.alvavia.cointrade.customview.dialog.DatePickerDialog;

public class NameTestFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    private View rootView;
    private SlipSwitch sexSwitch;
    private EditText surnameInput, givenNameInput;

    /**
     * sex is 1 while the switch is off and 2 while it is on. It starts at 1 to agree with the
     * switch being set off in initViews.
     */
    private int sex = 1,
            year, month, day, hour;

    private Intent resultIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainpage_ce, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        sexSwitch = rootView.findViewById(R.id.slp_sex);
        rootView.findViewById(R.id.layout_date).setOnClickListener(this);
        rootView.findViewById(R.id.btn_start).setOnClickListener(this);
        surnameInput = rootView.findViewById(R.id.et_xing);
        givenNameInput = rootView.findViewById(R.id.et_mingzi);

        // Setting the switch off here keeps it in step with the default sex of 1.
        sexSwitch.setSwitchState(false);
        sexSwitch.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                // Updates both the stored code and the visible label, so submit always sends what
                // the label shows.
                if (isOn) {
                    sex = 2;
                    ((TextView) rootView.findViewById(R.id.tv_sex)).setText("女");
                } else {
                    sex = 1;
                    ((TextView) rootView.findViewById(R.id.tv_sex)).setText("男");
                }
            }
        });
    }

    private void submit() {
        // Checks run in order: surname, given name, date. The first one that fails shows a toast
        // and returns, and no screen is opened.
        if (TextUtils.isEmpty(surnameInput.getText().toString())) {
            ToastUtils.show("请输入你的姓氏");
            return;
        }

        if (TextUtils.isEmpty(givenNameInput.getText().toString())) {
            ToastUtils.show("请输入你的名字");
            return;
        }

        // A year of 0 means onDateSet has not run yet, since the field keeps its default until
        // then.
        if (year == 0) {
            ToastUtils.show("请选择你的出生日期");
            return;
        }

        resultIntent = new Intent();
        resultIntent.setClass(rootView.getContext(), CeResultActivity.class);
        // The extras are read from the fields and inputs at tap time; the hour goes under the key
        // "time".
        resultIntent.putExtra("sex", sex);
        resultIntent.putExtra("name_xing", surnameInput.getText().toString());
        resultIntent.putExtra("name_ming", givenNameInput.getText().toString());
        resultIntent.putExtra("year", year);
        resultIntent.putExtra("month", month);
        resultIntent.putExtra("day", day);
        resultIntent.putExtra("time", hour);
        rootView.getContext().startActivity(resultIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                submit();
                break;
            case R.id.layout_date:
                // The dialog opens at the last picked values; before any pick, all four are 0.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(rootView.getContext(),
                        year, month, day, hour);
                datePickerDialog.setOnDateSetListener(this);
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onDateSet(int year, int month, int day, int hour) {
        // Stores the picked values for submit and for the next time the dialog opens, then shows
        // them as text; for example, 1990, 5, 20, 8 is shown as 1990年5月20日8点.
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        ((TextView) rootView.findViewById(R.id.tv_date)).setText(
                year + "年" + month + "月" + day + "日" + hour + "点");
    }
}
