/*
 * Tests MdidWorker's OAID lookup with MdidSdkHelper. Its InitSdk returns 1008614 at once and hands
 * the ids over on its own thread after 100 ms. Two requests are made back to back, so the second
 * is queued behind the first. Both callbacks must get the OAID on the main looper.
 */
package site.melradex.yw.utils.mdid;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.torritor.h5.core.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MdidWorkerTest {

    @Test
    public void queuedListenersGetTheOaidOnTheMainThread() throws Exception {
        List<String> codes = new ArrayList<>();
        List<String> results = new ArrayList<>();
        MdidWorker worker = Device.worker().setMdidResultListener(new MdidWorker.ReqMdidResultListener() {
            @Override
            public void requestFinish(int errorCode, String errorString) {
                codes.add(errorCode + " " + errorString);
            }

            @Override
            public void error(ReflectiveOperationException e) {
                codes.add(e.toString());
            }
        });
        // 第二个监听排在进行中的请求后，同样得到结果
        for (int i = 0; i < 2; i++) {
            // A callback run off the main looper records "worker thread" instead of the id, which
            // the assertion below would show.
            worker.asyncOAID(RuntimeEnvironment.getApplication(),
                    oaid -> results.add(Looper.myLooper() == Looper.getMainLooper() ? oaid : "worker thread"));
        }
        GameHarness.await("both listeners", () -> results.size() == 2);

        assertEquals(List.of(MdidSdkHelper.OAID, MdidSdkHelper.OAID), results);
        // A single entry shows the listener heard one requestFinish, with code 1008614, for both
        // requests.
        assertEquals(List.of("1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程"), codes);
    }
}
