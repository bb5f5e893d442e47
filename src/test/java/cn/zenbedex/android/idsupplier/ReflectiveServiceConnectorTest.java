package cn.zenbedex.android.idsupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.zenbedex.android.device.oaid.ConnectorConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider class's name is hidden, so it never loads here. When a class loads but cannot be
 * made, the connector is not supported, as its getters answer null.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflectiveServiceConnectorTest {

    @Test
    public void classWithoutInstanceIsNotSupported() throws Exception {
        ReflectiveServiceConnector connector = new ReflectiveServiceConnector(RuntimeEnvironment.getApplication(), new ConnectorConfig(c -> { }));
        assertFalse(connector.isSupported());

        Field supplierClass = ReflectiveServiceConnector.class.getDeclaredField("supplierClass");
        supplierClass.setAccessible(true);
        supplierClass.set(connector, Runnable.class);
        assertFalse(connector.isSupported());
        assertNull(connector.getOaid());
    }
}
