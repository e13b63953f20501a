/*
 * Builds the stepper in code from two Buttons and a number-only EditText. amount mirrors the
 * field, but typed text only reaches it through readTyped when "-" or "+" is pressed, while
 * getAmountNum returns the raw text. goods_storage caps both increments and typed values, and flag
 * decides whether reaching the cap shows a toast.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Quantity stepper: "-", the amount and "+". The amount stays between 1 (0 when nothing is in stock)
 * and the stock given by setGoods_storage.
 */
public class AmountView extends LinearLayout {
    private int amount = 1;
    /**
     * No cap until setGoods_storage is called.
     */
    private int goods_storage = Integer.MAX_VALUE;
    private boolean flag;
    private final EditText etAmount;
    private final Button btnDecrease;
    private final Button btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = new Button(context);
        btnDecrease.setText("-");
        etAmount = new EditText(context);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setMinEms(2);
        btnIncrease = new Button(context);
        btnIncrease.setText("+");
        addView(btnDecrease);
        addView(etAmount);
        addView(btnIncrease);
        etAmount.setText(String.valueOf(amount));
        btnDecrease.setOnClickListener(v -> {
            readTyped();
            // The floor for "-" is 1, so an amount of 0 or less stays as it is.
            if (amount > 1) {
                setAmount(amount - 1);
            }
        });
        btnIncrease.setOnClickListener(v -> {
            readTyped();
            // Stock 5 with the field showing 9: readTyped sets 5, the test 5 < 5 fails, and the
            // toast appears only if flag is set.
            if (amount < goods_storage) {
                setAmount(amount + 1);
            } else if (flag) {
                Toast.makeText(getContext(), "库存不足", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Takes a typed amount into the count, held to the stock. */
    private void readTyped() {
        try {
            // Empty text, or a number too large for an int, fails to parse and is ignored.
            int typed = Integer.parseInt(etAmount.getText().toString());
            if (typed > goods_storage) {
                setAmount(goods_storage);
            } else {
                // Values at or below the stock are taken as typed, including 0.
                amount = typed;
            }
        } catch (NumberFormatException e) {
            // keep the last known amount
        }
    }

    /** Whether the amount may be typed. */
    public void setAmountEnable(boolean enable) {
        etAmount.setEnabled(enable);
    }

    /** Whether "-" and "+" work. */
    public void setBtnEnable(boolean enable) {
        btnDecrease.setEnabled(enable);
        btnIncrease.setEnabled(enable);
    }

    /** Set once a stock is known for the chosen goods: "+" past it then says so. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // Lowering the stock pulls the amount down with it: amount 3 with stock 0 becomes 0.
        if (amount > goods_storage) {
            setAmount(goods_storage);
        }
    }

    public void setAmount(int amount) {
        this.amount = amount;
        etAmount.setText(String.valueOf(amount));
    }

    public String getAmountNum() {
        return etAmount.getText().toString();
    }

    public void setAmountNum(String amountNum) {
        etAmount.setText(amountNum);
        // Text that is not a number stays in the field as it is, while amount falls back to 1.
        try {
            amount = Integer.parseInt(amountNum);
        } catch (NumberFormatException e) {
            amount = 1;
        }
    }
}
