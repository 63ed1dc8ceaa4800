package com.telronia.nuovoutils.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.util.NuovoUtil;

/**
 * A four-function calculator that works as a pocket calculator does: each operator first applies
 * the pending one, so 2 + 3 x 4 = 20, and a result can start the next operation.
 */
public class NormalCalculatorActivity extends AppCompatActivity {

    private TextView calcDisplay;
    private double accumulator = 0;
    private String pendingOperator = null;
    // True when the next digit starts a new number instead of extending the display
    private boolean newEntry = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_calculator);
        calcDisplay = (TextView) findViewById(R.id.calcDisplay);
    }

    /**
     * The digit buttons and the decimal point; a second point in one number is ignored.
     */
    public void onDigit(View view) {
        String key = ((Button) view).getText().toString();
        String current = newEntry ? "" : calcDisplay.getText().toString();
        if (key.equals(".") && current.contains(".")) {
            return;
        }
        if (key.equals(".") && current.isEmpty()) {
            current = "0";
        }
        calcDisplay.setText(current + key);
        newEntry = false;
    }

    /**
     * + − × ÷: applies the pending operator to the number shown, or takes it as the first operand,
     * then waits for the next number.
     */
    public void onOperator(View view) {
        if (!newEntry || pendingOperator == null) {
            compute();
        }
        pendingOperator = ((Button) view).getText().toString();
        newEntry = true;
    }

    public void onEquals(View view) {
        compute();
        pendingOperator = null;
        newEntry = true;
    }

    public void onClear(View view) {
        accumulator = 0;
        pendingOperator = null;
        newEntry = true;
        calcDisplay.setText("");
    }

    private void compute() {
        String shown = calcDisplay.getText().toString();
        double value = shown.isEmpty() ? 0 : Double.parseDouble(shown);
        if (pendingOperator == null) {
            accumulator = value;
        } else {
            switch (pendingOperator) {
                case "+":
                    accumulator += value;
                    break;
                case "−":
                    accumulator -= value;
                    break;
                case "×":
                    accumulator *= value;
                    break;
                case "÷":
                    accumulator /= value;
                    break;
            }
        }
        calcDisplay.setText(NuovoUtil.formatDoubleValue(accumulator, false));
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
