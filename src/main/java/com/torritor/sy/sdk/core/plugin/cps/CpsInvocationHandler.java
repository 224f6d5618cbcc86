/*
 * Acts as a dynamic-proxy handler in front of a CpsFactory, deciding for each call whether to run
 * the real factory method directly or only after a channel report check, and then whether to send
 * an ad report. It reads channel types from the factory class's @Cps annotation, and @CheckReport,
 * @SdkLog and @MoneyType from the implementing method. With @CheckReport, the call runs inside
 * checkChannelReport's callback, or, for report type -1, only once an earlier check has set
 * isInit. cpsInvoke then puts the price on a cloned CpsPaySuccessInfo argument in the unit the
 * channel expects. With @SdkLog, it gathers one entity argument, asks the factory for report
 * content and calls reportAd.
 */
package com.torritor.sy.sdk.core.plugin.cps;

import android.util.Log;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;

import com.torritor.auto.service.channel.Cps;
import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.Report;
import com.torritor.sy.sdk.core.entity.RoleMessage;
import com.torritor.sy.sdk.core.http.entity.AdReportCheckMessage;
import com.torritor.sy.sdk.core.plugin.CpsFactory;
import com.torritor.sy.sdk.core.plugin.PluginUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc Cps 宿主代理类
 */
public class CpsInvocationHandler implements InvocationHandler {

    private final CpsFactory cpsFactory;
    private boolean isInit = false;


    public CpsInvocationHandler(CpsFactory cpsFactory) {
        this.cpsFactory = cpsFactory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The factory class must carry @Cps, because its values are read without a null check.
        Class<? extends CpsFactory> syCpsClass = cpsFactory.getClass();
        // 获取 Cps Ann
        Cps syCpsAnn = syCpsClass.getAnnotation(Cps.class);
        // 获取类型
        int channelType = syCpsAnn.checkReportChannel();
        // 获取类型
        int sdkLogChannelType = syCpsAnn.sdkLogChannelType();
        // 获取方法
        Method cpsFactoryMethod = syCpsClass.getMethod(method.getName(), method.getParameterTypes());
        // 获取上报类型
        CheckReport checkReport = cpsFactoryMethod.getAnnotation(CheckReport.class);
        // 获取 Log
        SdkLog sdkLog = cpsFactoryMethod.getAnnotation(SdkLog.class);
        // 获取 Cps 约定的使用的元的单位
        MoneyType moneyType = cpsFactoryMethod.getAnnotation(MoneyType.class);
        // 获取默认的货币单位 默认为 分
        MoneyType.Type returnMoneyType = moneyType != null ? moneyType.value() : MoneyType.Type.RMB_FENG;
        // On the @CheckReport path this stays null because the real call may happen later in a
        // callback, so the proxy returns null for those methods.
        Object invoke = null;
        if (checkReport != null) {
            // 获取上报类型
            int reportType = checkReport.value().getValue();
            // Only the first CpsPaySuccessInfo argument supplies price and order number; without
            // one, the check gets zero and the string "null".
            BigDecimal price = BigDecimal.ZERO;
            String orderSn = "null";
            for (Object arg : args) {
                if (arg instanceof CpsPaySuccessInfo) {
                    CpsPaySuccessInfo paySuccessInfo = (CpsPaySuccessInfo) arg;
                    if (paySuccessInfo.getPrice() != null) price = paySuccessInfo.getPrice();
                    orderSn = paySuccessInfo.getOrderSn();
                    break;
                }
            }
            try {
                // Report type -1 skips the channel check. A zero-price message with canReport 1
                // makes cpsInvoke take its no-override branch, so the bean's own price is
                // converted as usual.
                if (reportType == -1) {
                    if (isInit) {
                        AdReportCheckMessage adReportCheckMessage = new AdReportCheckMessage();
                        adReportCheckMessage.setCanReport(1).setPrice(BigDecimal.ZERO);
                        cpsInvoke(method, args, adReportCheckMessage, returnMoneyType);
                    } else {
                        Log.d("sy-cps", String.format("invoke(%s): 上报初始化失败", method.getName()));
                    }
                } else {
                    // The check receives yuan to four places, for example 1234 fen becomes
                    // 12.3400. The real method runs only when the callback fires, possibly after
                    // invoke has already returned.
                    cpsFactory.checkChannelReport(channelType, reportType, price.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP), orderSn, (reportCheckMessage) -> {
                        // Only a method with an active @SdkLog marks the handler initialised,
                        // which later unlocks type -1 calls.
                        if (sdkLog != null && sdkLog.active()) {
                            Log.d("sy-cps", "init access ");
                            isInit = true;
                        }
                        cpsInvoke(method, args, reportCheckMessage, returnMoneyType);
                    });
                }
            } catch (Exception e) {
                // Failures from the check or from setting up the call are printed and swallowed,
                // so the caller never sees them.
                e.printStackTrace();
            }
        } else {
            try {
                // Methods without @CheckReport run immediately and their result is returned;
                // invocation errors are printed and null is returned.
                invoke = makeMethodInvoke(method, args);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // The ad report runs after the branch above regardless of whether a check callback has
        // fired yet.
        if (sdkLog != null) {
            // 获取上报类型
            int type = sdkLog.value();
            Map<String, String> map = new HashMap<>();
            String orderSn = "null";

            // 在参数中寻找 实体类 用于替换 Ann 指定的字段
            CpsLoginSuccess cpsLoginSuccess = null;
            CpsRegisterSuccess cpsRegisterSuccess = null;
            CpsPaySuccessInfo cpsPaySuccessInfo = null;
            Report report = null;
            RoleMessage roleMessage = null;
            // The loop stops at the first argument of any listed type, so at most one entity is
            // collected and the rest stay null.
            for (Object arg : args) {
                if (arg instanceof CpsLoginSuccess) {
                    cpsLoginSuccess = (CpsLoginSuccess) arg;
                    break;
                }
                if (arg instanceof CpsRegisterSuccess) {
                    cpsRegisterSuccess = (CpsRegisterSuccess) arg;
                    break;
                }
                if (arg instanceof CpsPaySuccessInfo) {
                    // 获取上报信息
                    CpsPaySuccessInfo paySuccessInfo = (CpsPaySuccessInfo) arg;
                    BigDecimal price = paySuccessInfo.getPrice();
                    // 获取订单号
                    orderSn = paySuccessInfo.getOrderSn();
                    cpsPaySuccessInfo = paySuccessInfo;
                    // For yuan channels the bean is cloned first so the caller's fen price is not
                    // altered; for example 990 fen becomes 9.9000. For fen channels the original
                    // object is passed on.
                    if (returnMoneyType == MoneyType.Type.RMB_YUAN) {
                        // 克隆一个对象
                        cpsPaySuccessInfo = ObjectUtil.cloneByStream(paySuccessInfo);
                        if (price != null) {
                            // 将分转换为元
                            cpsPaySuccessInfo.setPrice(price.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                            Log.d("sy-cps", "sdk/log 修改金额为元 " + cpsPaySuccessInfo.getPrice());
                        } else {
                            cpsPaySuccessInfo.setPrice(BigDecimal.ZERO);
                            Log.e("sy-cps", "上报金额 null 异常 ");
                        }
                    }
                    // Records the unit label, the converted value and the original fen amount. The
                    // later putAll overwrites this key if getContent returns the same one.
                    map.put("sy_pay_msg", SyGlobalUtils.syUtil().toJson(
                            MapUtil.builder()
                                    .put("type", returnMoneyType == MoneyType.Type.RMB_YUAN ? "元:" : "分")
                                    .put("value", cpsPaySuccessInfo.getPrice())
                                    .put("original_fen", paySuccessInfo.getPrice()).build()
                    ));
                    break;
                }
                if (arg instanceof Report) {
                    report = (Report) arg;
                    break;
                }
                if (arg instanceof RoleMessage) {
                    roleMessage = (RoleMessage) arg;
                    break;
                }
            }
            try {
                // If getContent throws, the report still goes out with whatever the map already
                // holds.
                map.putAll(cpsFactory.getContent(type, cpsLoginSuccess, cpsRegisterSuccess, cpsPaySuccessInfo, report, roleMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no fixed ad type, the Report argument is matched by identity against the
            // annotation's reportType entries. The first match supplies the type, and with no
            // match the method returns without reporting.
            if (type == -1) {
                // 没有广告上报类型，则查找角色行为 在 SdkLog 中是否有配置 如果有在上报
                SdkLog.ReportType[] reportTypes = sdkLog.reportType();
                if (report != null) {
                    for (SdkLog.ReportType curReportType : reportTypes) {
                        if (report == curReportType.report()) {
                            type = curReportType.type();
                            Log.d(cpsFactory.tag(), "(sdk/log)角色行为 " + type + " 上报");
                            break;
                        }
                    }
                }
                if (type == -1) {
                    return invoke;
                }
            }
            Log.d(
                    cpsFactory.tag(), String.format(
                            "AD上报: channelType:%d type:%d orderSn:%s method:%s",
                            sdkLogChannelType, sdkLog.value(), orderSn, method.getName()
                    )
            );
            // Reports with the resolved type, which may differ from sdkLog.value() when it came
            // from the reportType lookup.
            cpsFactory.reportAd(type, sdkLogChannelType, orderSn, map, sdkLog);
        }
        return invoke;
    }

    private Object makeMethodInvoke(Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        return PluginUtil.makeMethodInvoke(cpsFactory, method, args);
    }

    /**
     * If the check returned a positive price, that price replaces the bean's price, multiplied by
     * 100 for fen channels (12.34 becomes 1234.00) and used as is for yuan channels. Otherwise fen
     * channels get the arguments unchanged and yuan channels get the bean's price divided by 100.
     */
    private void cpsInvoke(Method method, final Object[] args, AdReportCheckMessage reportCheckMessage, MoneyType.Type type) {
        try {
            Object[] midArgs = args;
            // 获取上报金额 单位 分
            BigDecimal checkPrice;
            // A null or non-positive check price falls to the branch that keeps the bean's own
            // amount.
            if ((checkPrice = reportCheckMessage.getPrice()) != null
                    && checkPrice.doubleValue() > 0) {
                midArgs = argsFindPayBeanAndReplace(args, (bean) -> {
                    // 处理金额
                    BigDecimal money = checkPrice;
                    if (type == MoneyType.Type.RMB_FENG) {
                        // 如果当前调用了 CPS 相关接口返回值的是分，更新为 金额的 分
                        money = money.multiply(BigDecimal.valueOf(100));
                        if (BuildConfig.DEBUG) {
                            Log.d("sy-cps", "渠道方要求（c） 修改金额为分 " + money);
                        }
                    } else {
                        if (BuildConfig.DEBUG) {
                            Log.d("sy-cps", "渠道方要求（c） 修改金额为元 " + money);
                        }
                    }
                    bean.setPrice(money);
                    return bean;
                });
            } else {
                if (type == MoneyType.Type.RMB_YUAN) {
                    midArgs = argsFindPayBeanAndReplace(args, (bean) -> {
                        BigDecimal midPrice = bean.getPrice();
                        if (midPrice != null) {
                            bean.setPrice(midPrice.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP));
                            Log.d("sy-cps", "渠道方要求 修改金额为元 " + midPrice);
                        } else {
                            bean.setPrice(BigDecimal.ZERO);
                            Log.e("sy-cps", "上报金额 null 异常 ");
                        }
                        return bean;
                    });
                }
            }
            Log.d(cpsFactory.tag(), "report media " + method.getName());
            // The factory method's return value is discarded here, because the proxy has already
            // returned.
            makeMethodInvoke(method, midArgs);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument array is copied, and only the first CpsPaySuccessInfo is replaced by a stream
     * clone, or by the callback's non-null result, so the caller's array and bean stay untouched.
     * If there is no such argument, the returned copy equals the input.
     */
    private Object[] argsFindPayBeanAndReplace(Object[] args, OnFindPaySuccessInfoBean onFindPaySuccessInfoBean) {
        Object[] midArgs = args.clone();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof CpsPaySuccessInfo) {
                // 克隆一个对象，避免修改原始参数
                CpsPaySuccessInfo original = (CpsPaySuccessInfo) arg;
                CpsPaySuccessInfo clone = ObjectUtil.cloneByStream(original);
                if (BuildConfig.DEBUG) {
                    Log.d("sy-cps", "cpsInvoke: 原始对象 " + original.hashCode() + " 克隆对象：" + clone.hashCode());
                }
                Object replaceArg = onFindPaySuccessInfoBean.find(clone);
                if (replaceArg != null) {
                    midArgs[i] = replaceArg;
                } else {
                    midArgs[i] = clone;
                }
                break;
            }
        }
        return midArgs;
    }

    /**
     * The callback's return value replaces the argument; returning null falls back to the
     * unmodified clone.
     */
    public interface OnFindPaySuccessInfoBean {
        /**
         * 处理找到的 CpsPaySuccessInfo，返回用于替换的参数
         */
        Object find(CpsPaySuccessInfo cpsPaySuccessInfo);
    }
}
