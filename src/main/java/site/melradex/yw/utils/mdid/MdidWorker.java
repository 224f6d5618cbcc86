/*
 * Serialises OAID requests. One request at a time runs Device.getDid on a background thread, and
 * callers arriving meanwhile are queued and receive the same result. A one-permit semaphore marks
 * a request in flight; it is released after the queued listeners are drained and their callbacks
 * posted to the main thread. The library's status code is also translated into a message for an
 * optional request listener.
 */
package site.melradex.yw.utils.mdid;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * mdid工作类
 *
 */
public class MdidWorker {

    /**
     * Status codes returned by the library's InitSdk. Each specific code is the base plus an
     * offset, e.g. 1008610 + 4 = 1008614 for a result that arrives later through the callback.
     */
    public static class ErrorCode{
        // 初始错误起始位置
        public static final int INIT_ERROR_BEGIN = 1008610;
        //不支持的设备厂商
        public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
        //不支持的设备
        public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
        //加载配置文件出错
        public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
        //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
        public static final int INIT_ERROR_RESULT_DELAY = 1008614;
        //反射调用出错
        public static final int INIT_HELPER_CALL_ERROR = 1008615;
    }

    /**
     * Optional observer of each request: requestFinish gets the status code whenever getDid
     * returns, and error gets reflection failures.
     */
    public interface ReqMdidResultListener {
        /**
         * 请求完毕
         *
         * @param errorCode -1:未设定获取id方式/*
         *                  1008611:不支持的设备厂商
         *                  1008612:不支持的设备
         *                  1008613:加载配置文件出错
         *                  1008614:获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
         *                  1008615:反射调用出错
         */
        void requestFinish(int errorCode, String errorString);

        /**
         * 请求出现异常
         */
        void error(ReflectiveOperationException e);
    }

    /**
     * The enum holder yields one MdidWorker, created when the enum class is first initialised,
     * which the JVM does thread-safely.
     */
    private enum MdidInstancePool {
        INSTANCE(new MdidWorker());

        private final MdidWorker mdidWorker;

        MdidInstancePool(MdidWorker mdidWorker) {
            this.mdidWorker = mdidWorker;
        }

        public MdidWorker getMdidWorker() {
            return mdidWorker;
        }
    }

    public static MdidWorker instance() {
        return MdidInstancePool.INSTANCE.getMdidWorker();
    }

    private MdidWorker() {
    }

    /**
     * One permit: while it is held, a request is running and new listeners only join the queue.
     */
    private final Semaphore semaphore = new Semaphore(1);

    /**
     * A concurrent queue, so the worker thread, the library's callback thread and callers can add
     * to it and drain it at the same time.
     */
    private final Queue<Device.MdidResultListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Last worker thread started; kept only so that a new request can interrupt it.
     */
    private Thread oaidThread = null;

    private ReqMdidResultListener mdidResultListener;

    public void asyncOAID(
            final Context context,
            final Device.MdidResultListener resultListener) {
        // A caller that wins the permit starts a fresh request and discards any listeners left in
        // the queue.
        if (semaphore.tryAcquire()) {
            listeners.clear();
            if (resultListener != null) {
                listeners.add(resultListener);
            }
            // Interrupting only sets the old thread's flag; it does not stop reflective calls
            // already under way.
            if(oaidThread != null && !oaidThread.isInterrupted()) {
                oaidThread.interrupt();
            }
            oaidThread = new Thread(() -> {
                // Whichever path serves the listeners first also releases the permit; the
                // callback may run on another thread.
                final AtomicBoolean served = new AtomicBoolean(false);
                try {
                    // The lambda resolves to the MdidResultListener overload of getDid, so only
                    // the OAID is fetched.
                    int nres = Device.getDid(context, oaid -> {
                        if (served.compareAndSet(false, true)) {
                            pollOaidListener(oaid);
                            semaphore.release(1);
                        }
                    });
                    // For 1008614, or when the callback already ran, the callback serves the
                    // listeners and releases the permit; otherwise they get null here.
                    if (ErrorCode.INIT_ERROR_RESULT_DELAY != nres && served.compareAndSet(false, true)) {
                        pollOaidListener(null);
                        semaphore.release(1);
                    }
                    // Runs for every returned code, including 1008614, whose OAID comes later.
                    makeResult(nres);
                } catch (ClassNotFoundException
                        | IllegalAccessException
                        | InstantiationException
                        | NoSuchMethodException
                        | InvocationTargetException e) {
                    // On a reflection failure, all waiting listeners get null, the permit is freed
                    // and the exception goes to the request listener.
                    pollOaidListener(null);
                    semaphore.release(1);
                    e.printStackTrace();
                    if(null != mdidResultListener) {
                        mdidResultListener.error(e);
                    }
                } catch (RuntimeException | LinkageError e) {
                    if (served.compareAndSet(false, true)) {
                        pollOaidListener(null);
                        semaphore.release(1);
                    }
                    e.printStackTrace();
                }
            });
            oaidThread.start();
        } else if(resultListener != null) {
            listeners.add(resultListener);
        }
    }

    private void pollOaidListener(String oaid) {
        if (listeners.size() > 0) {
            Device.MdidResultListener mdidResultListener = listeners.poll();
            // Another thread can drain the queue between size() and poll(), so poll may still
            // return null.
            if(mdidResultListener == null) {
                return;
            }
            do {
                // A final copy is needed because the lambda cannot capture the loop variable,
                // which is reassigned on each poll.
                final Device.MdidResultListener current = mdidResultListener;
                // Each listener runs on the main thread, and an exception in one is caught so
                // later listeners still run.
                Device.UI_HANDLER.post(()->{
                    try{
                        current.support(oaid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } while((mdidResultListener = listeners.poll()) != null);
        }
    }

    /**
     * 生成结果
     */
    private void makeResult(int nres) {
        // Without a request listener, the status is dropped. Example: a return of 1008612 is
        // reported with the unsupported-device message, while codes not listed, such as 0 or
        // INIT_ERROR_BEGIN, get the generic unknown-error message.
        if (null != mdidResultListener) {
            String errorString;
            switch (nres) {
                case -1:
                    errorString = "未设定获取id方式/*";
                    break;
                case ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT:
                    errorString = "不支持的设备厂商";
                    break;
                case ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT:
                    errorString = "不支持的设备";
                    break;
                case ErrorCode.INIT_ERROR_LOAD_CONFIGFILE:
                    errorString = "加载配置文件出错";
                    break;
                case ErrorCode.INIT_ERROR_RESULT_DELAY:
                    errorString = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
                    break;
                case ErrorCode.INIT_HELPER_CALL_ERROR:
                    errorString = "反射调用出错";
                    break;
                default:
                    errorString = "其他未知错误";
            }
            mdidResultListener.requestFinish(nres, errorString);
        }
    }

    public MdidWorker setMdidResultListener(ReqMdidResultListener listener) {
        this.mdidResultListener = listener;
        // Returns this so the call can be chained onto instance().
        return this;
    }
}
