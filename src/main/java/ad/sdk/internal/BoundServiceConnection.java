/*
 * Hands a bound service's binder back to a thread waiting on a shared lock. On connection, the
 * binder and this connection are stored first, then every waiter on the lock is woken so it can
 * read them.
 */
package ad.sdk.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * ServiceConnection 实现，用于接收服务连接成功的回调。
 */
public class BoundServiceConnection implements ServiceConnection {
    public final AtomicReference binderRef;
    public final AtomicReference connRef;
    public final Object lock;

    /**
     * @param binderRef 用于存储成功连接后返回的 IBinder 对象。
     * @param connRef 用于存储当前 ServiceConnection 实例，以便后续解绑。
     * @param lock 用于与等待线程同步的锁对象。
     */
    public BoundServiceConnection(AtomicReference binderRef, AtomicReference connRef, Object lock) {
        this.binderRef = binderRef;
        this.connRef = connRef;
        this.lock = lock;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Both references are filled before notifyAll, so a waiter woken here always finds a
        // non-null binder.
        binderRef.set(binder);
        connRef.set(this);
        synchronized (lock){
            try{
                lock.notifyAll();
            }catch (Throwable ignored){
                // ignore
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
