package com.priredex.blelight_ch;

import android.widget.TextView;

import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startsAndListsAStoredLight() throws Exception {
        new LightDao(app).addLight(new Light("A1B2C3D4", "客厅"));
        launch();
        TextView name = row(find(R.id.recycler_light), 0).findViewById(R.id.tv_name);
        assertEquals("客厅", name.getText().toString());
        assertTrue(app instanceof com.priredex.blelight_ch.app.BaseApp);
    }
}
