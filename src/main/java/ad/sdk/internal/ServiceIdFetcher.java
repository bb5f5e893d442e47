/*
 * Gets an ID from a remote service by binding to a fixed component, waiting for the binder, then
 * running the subclass's binder call on a worker thread. queryId chains bindAndAwait and fetchId
 * and packs the ID and a status code into an IdResult. getResult reuses a cached success and
 * queries again otherwise. Each wait is capped at one second. Connection callbacks arrive on the
 * main thread, so calling queryId from that thread lets the first wait run out.
 */
package ad.sdk.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * IdProvider 的抽象基类
 * 提供绑定服务、异步获取ID、缓存等通用功能。
 * 具体的ID读取逻辑由子类实现。
 */
public abstract class ServiceIdFetcher implements IdProvider {

    /**
     * The last query's outcome, replaced on every query, including failed ones.
     */
    public IdResult result;

    /**
     * 实际的子类需要实现此方法来从远程服务读取特定的ID。
     * @param service 远程服务的 Binder 接口
     * @return 提供的ID字符串
     * @throws RemoteException 如果远程调用失败
     */
    public abstract String readIdFromBinder(IBinder service) throws RemoteException;

    @Override
    public void initialize(Context context) {
        result = queryId(context);
    }

    @Override
    public IdResult getResult(Context context) {
        // A cached success is reused; a missing or failed result triggers a fresh bind and query.
        if (result == null || result.code != 0) {
            result = queryId(context);
        }
        return result;
    }

    //绑定服务并读取ID，返回ID及结果码
    public final IdResult queryId(Context context) {
        AtomicReference<String> idRef = new AtomicReference<>();
        idRef.set("");
        // Codes: 0 success, -100 bind refused, -105 timed out, -102 read failed, -103 unbind
        // failed. -1 remains if something throws before bindAndAwait returns. idRef starts as "",
        // so any failure yields an empty ID.
        int errorCode = -1;

        try {
            final AtomicReference<IBinder> binderRef = new AtomicReference<>();
            final AtomicReference<ServiceConnection> connRef = new AtomicReference<>();

            errorCode = bindAndAwait(context, binderRef, connRef);
            if (errorCode == 0) {
                errorCode = fetchId(context, binderRef, connRef, idRef);
            }
        } catch (Throwable ignored) {
            // 忽略所有异常，以安全的状态返回默认值
        }
        return new IdResult(idRef.get(), errorCode);
    }

    //启动服务并等待连接成功，最多等待1秒
    public final int bindAndAwait(Context context, AtomicReference<IBinder> binderRef, AtomicReference<ServiceConnection> connRef) {
        final Object lock = new Object();
        Intent intent = new Intent(ConfigStrings.decode(ConfigStrings.SERVICE_ACTION));
        intent.setComponent(new ComponentName(
                ConfigStrings.decode(ConfigStrings.SERVICE_PACKAGE),
                ConfigStrings.decode(ConfigStrings.SERVICE_CLASS)
        ));

        ServiceConnection connection = new BoundServiceConnection(binderRef, connRef, lock);
        boolean success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // A refused bind returns -100 without calling unbindService.
        if (!success) return -100;

        // If the callback has already stored the binder, the wait is skipped. The wait is capped
        // at 1000 ms, and the binder is checked again afterwards rather than relying on the notify
        // alone.
        if (binderRef.get() == null) {
            synchronized (lock) {
                try {
                    lock.wait(1000);
                } catch (Throwable ignored) {
                    // 超时或中断
                }
            }
        }
        if (binderRef.get() != null) return 0;
        // On timeout the connection is unbound here, so fetchId only ever runs against a live
        // binding.
        context.unbindService(connection);
        return -105; // -105: 期望结果但未得到
    }

    //在子线程中执行IPC调用，获取ID并解绑，并等待结果
    public final int fetchId(Context context, AtomicReference<IBinder> binderRef, AtomicReference<ServiceConnection> connRef, AtomicReference<String> idRef) {
        final Object lock = new Object();
        // Starts at -105, so a worker that has not finished when the wait ends leaves this timeout
        // code.
        final AtomicReference<Integer> code = new AtomicReference<>(-105); // 未等到结果时为 -105

        new Thread() {
            @Override
            public void run() {
                String fetchedId = "";
                try {
                    IBinder service = binderRef.get();
                    // An exception here leaves fetchedId as "" and records -102.
                    fetchedId = readIdFromBinder(service);
                } catch (Throwable ignored) {
                    code.set(-102); //-102: RPC调用失败
                }

                // Set even on failure, in which case it holds the empty string.
                idRef.set(fetchedId);

                try {
                    ServiceConnection conn = connRef.get();
                    // The service is unbound right after the read, so the binding lasts for a
                    // single call. connRef was filled by the connection callback.
                    context.unbindService(conn);
                } catch (Throwable ignored) {
                    code.set(-103); //-103: 解绑服务失败
                }

                synchronized (lock) {
                    // compareAndSet turns only an untouched -105 into 0, so an earlier -102 or
                    // -103 is kept. If both failures occur, -103 replaces -102.
                    code.compareAndSet(-105, 0);
                    try { lock.notifyAll(); } catch (Throwable ignored) {}
                }
            }
        }.start();

        synchronized (lock) {
            try {
                lock.wait(1000); //等待ID获取线程
            } catch (Throwable ignored) {}
        }
        // Returns whatever code holds once the wait ends, at most 1000 ms later.
        return code.get();
    }
}
