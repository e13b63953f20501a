package com.obdelia.shop.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obdelia.shop.shoppingCar.ShoppingCarFragment;

/** The cart on a screen of its own (the group-buy detail's 购物车): the cart tab's fragment. */
public class ShoppingCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ShoppingCarFragment()).commit();
        }
    }
}
