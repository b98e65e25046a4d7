package com.quaratec;

import com.quaratec.comm.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginOpensMainScreenWithHomeData() {
        MainActivity main = AppDriver.login("13800000001", "123456");
        assertEquals(1001, MyApplication.user.getId());
        AppDriver.waitFor("hot list", () -> MyApplication.main_ReMen.size() > 0);
    }
}
