/*
 * Finds out at run time which of three mdid identifier library versions is bundled (1.0.25, 1.0.13
 * or 1.0.10) and fetches device identifiers from it, using reflection only. mdidInit calls
 * JLibrary.InitEntry for the two older versions, which getDid itself never does. getDid picks the
 * 1.0.25 or the older path by probing for MainMdidSdk. It registers a dynamic-proxy listener with
 * the library's InitSdk and returns the library's status code. When the library reports back,
 * makeResult reads the identifiers off the supplier object and hands them to whichever listener
 * interfaces the caller implements.
 */
package site.melradex.yw.utils.mdid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 设备工具
 *
 */
public final class Device {
    public static final String TAG = "DEVICE_UTIL";
    /**
     * Main-thread handler that MdidWorker uses to deliver OAID callbacks on the UI thread.
     */
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 获取初始化mdid
     *
     * @param app
     */
    public static void mdidInit(Context app) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Finding MainMdidSdk alone identifies 1.0.25, and no extra initialisation is done for it
        // here.
        try {
            // 第一步判断是否有mdid25的版本
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "version: 1.0.25");
        } catch (ClassNotFoundException e1) {
            // 如果mdid25的版本未找到, 判断mdid10版本或mdid13版本
            Class<?> jLibraryClass;
            try {
                // If neither MainMdidSdk nor JLibrary exists, no supported library is bundled, and
                // the method fails at once with an unchecked exception.
                jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("必须依赖Mdid的库10、13和25中任意一个版本", e);
            }
            // InitEntry is invoked with a null receiver, so it must be static; exceptions it
            // throws arrive wrapped in InvocationTargetException.
            Method initEntry = jLibraryClass.getDeclaredMethod("InitEntry", Context.class);
            initEntry.invoke(null, app);

            // 第二步判断加载的是mdid10还是mdid13
            try {
                // The 1.0.13 and 1.0.10 libraries differ in the package of their listener and
                // supplier types, so these names tell them apart; the outcome is only logged.
                Class.forName("com.bun.supplier.IIdentifierListener");
                Class.forName("com.bun.supplier.IdSupplier");
                Log.i(TAG, "version: 1.0.13");
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    Log.i(TAG, "version: 1.0.10");
                } catch (ClassNotFoundException ex) {
                    Log.i(TAG, "no select");
                }
            }
        }
    }

    public static int getDid(
            Context context,
            final MdidResultListener mdidResultListener)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A lambda can target MdidResultListener, which has one method, but not the empty
        // ResultListener; this overload accepts the lambda, and the cast routes the call to the
        // general overload.
        return getDid(context, (ResultListener) mdidResultListener);
    }

    public static int getDid(Context context, final ResultListener resultListener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            // Same probe as mdidInit: if MainMdidSdk is present, the 1.0.25 entry point is used,
            // otherwise the 1.0.10/1.0.13 one.
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
        } catch (ClassNotFoundException e1) {
            return makeMdid10And13(context, resultListener);
        }
        return makeMdid25(context, resultListener);
    }

    private static int makeMdid25(Context context, final ResultListener resultListener) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> mdidSdkHelperClazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        Class<?> idLisClazz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        Class<?> idSupplierClazz = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        // The proxy implements the library's listener interface, which this code cannot name at
        // compile time.
        Object idLisIns = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{ idLisClazz }, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                // Only a call with exactly two arguments is taken as the result, with the supplier
                // as its second argument; calls with any other argument count do nothing.
                if (objects.length != 2) {
                    return null;
                }
                Object idSupplier = objects[1];
                makeResult(resultListener, idSupplierClazz, idSupplier);
                return null;
            }
        });
        Method initSdkFun = mdidSdkHelperClazz.getDeclaredMethod("InitSdk", Context.class, boolean.class, idLisClazz);
        // InitSdk gets true as its flag plus the listener. Its integer status is returned
        // unchanged, and the identifiers may arrive later through the proxy.
        return (int) initSdkFun.invoke(mdidSdkHelperClazz.newInstance(), context, true, idLisIns);
    }

    private static int makeMdid10And13(Context context, final ResultListener resultListener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> mdidSdkHelperClazz = Class.forName("com.bun.miitmdid.core.MdidSdk");
        Object mdid = mdidSdkHelperClazz.newInstance();
        Class<?> idLisClazz = null;
        Class<?> idSupplierClazz = null;
        try {
            idLisClazz = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClazz = Class.forName("com.bun.supplier.IdSupplier");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "getDid: 未找到mdid13的库");
            try {
                idLisClazz = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                idSupplierClazz = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            } catch (ClassNotFoundException idsE) {
                Log.d(TAG, "getDid: 未找到mdid10的库");
            }
        }

        // NoClassDefFoundError is a LinkageError rather than one of the declared checked
        // exceptions, so callers must catch it separately.
        if (idLisClazz == null || idSupplierClazz == null) {
            throw new NoClassDefFoundError("没有找到Mdid的库");
        }
        // A separate final variable is needed: the anonymous handler may only capture effectively
        // final locals, and idSupplierClazz is assigned more than once.
        final Class<?> finalIdSupplierClazz = idSupplierClazz;

        Object idLisIns = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{idLisClazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                // As in the 1.0.25 path, the second argument carries the supplier.
                Object idSupplier = objects[1];
                makeResult(resultListener, finalIdSupplierClazz, idSupplier);
                return null;
            }
        });
        Method initSdkFun = mdidSdkHelperClazz.getDeclaredMethod("InitSdk", Context.class, idLisClazz);
        return (int) initSdkFun.invoke(mdid, context, idLisIns);
    }

    /**
     * 获取结果
     *
     * @param resultListener
     * @param idSupplierClazz
     */
    private static void makeResult(ResultListener resultListener, Class<?> idSupplierClazz, Object idSupplier) {
        // AllResultListener is tested first because it also passes the three narrower checks;
        // tested later, it would receive only the OAID. A bare ResultListener matches no branch
        // and receives nothing.
        if(resultListener instanceof AllResultListener) {
            // 回调OAID、VAID、AAID
            String oaid = getReturnValue(idSupplierClazz, idSupplier, "getOAID");
            String vaid = getReturnValue(idSupplierClazz, idSupplier, "getVAID");
            String aaid = getReturnValue(idSupplierClazz, idSupplier, "getAAID");

            AllResultListener util = (AllResultListener) resultListener;
            util.support(oaid);
            util.supportForVaid(vaid);
            util.supportForAaid(aaid);
        } else if (resultListener instanceof  MdidResultListener) {
            // 回调OAID
            String oaid = getReturnValue(idSupplierClazz, idSupplier, "getOAID");

            MdidResultListener util = (MdidResultListener) resultListener;
            util.support(oaid);
        } else if (resultListener instanceof VaidResultListener) {
            // 回调VAID
            String vaid = getReturnValue(idSupplierClazz, idSupplier, "getVAID");

            VaidResultListener util = (VaidResultListener) resultListener;
            util.supportForVaid(vaid);
        } else if (resultListener instanceof AaidResultListener) {
            // 回调AAID
            String aaid = getReturnValue(idSupplierClazz, idSupplier, "getAAID");

            AaidResultListener util = (AaidResultListener) resultListener;
            util.supportForAaid(aaid);
        }
    }

    private static String getReturnValue(
            Class<?> idSupplierClazz,
            Object idSupplier,
            String methodName) {
        try {
            // getDeclaredMethod finds only methods declared on the supplier type itself, and
            // invoke then dispatches to the library's implementation.
            Method method = idSupplierClazz.getDeclaredMethod(methodName);
            // String.valueOf turns a null identifier into the text "null", so listeners see that
            // text; a real null is returned only when reflection fails.
            return String.valueOf(method.invoke(idSupplier));
        } catch (IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException
                | NoSuchMethodException
                | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取mdid工作类
     *
     * @return MdidWorker单例
     */
    public static MdidWorker worker() {
        // Returns the single MdidWorker, which queues OAID requests on top of getDid.
        return MdidWorker.instance();
    }

    /**
     * OAID、VAID、AAID监听
     */
    public interface AllResultListener extends MdidResultListener, VaidResultListener, AaidResultListener {}

    /**
     * oaid监听
     */
    public interface MdidResultListener extends ResultListener {
        /**
         * Receives the OAID, which may be null or the text "null".
         */
        void support(String mdid);
    }

    /**
     * vaid监听
     */
    public interface VaidResultListener extends ResultListener {
        void supportForVaid(String vaid);
    }

    /**
     * aaid监听
     */
    public interface AaidResultListener extends ResultListener {
        void supportForAaid(String aaid);
    }

    /**
     * oaid或vaid或aaid监听
     */
    public interface ResultListener {}
}
