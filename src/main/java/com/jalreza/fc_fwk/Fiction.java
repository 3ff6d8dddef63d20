/*
 * Activity that only shows the platform's single-line list item layout, with no data bound.
 */
package com.jalreza.fc_fwk;

import android.app.Activity;
import android.os.Bundle;

public class Fiction extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.R.layout.simple_list_item_1);

    }
}
