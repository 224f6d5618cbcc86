/*
 * Kinds of role event a game reports, from the server page to the recharge total.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * 角色数据上报的类型
 */
public enum Report {
    SELECT_SERVER_PAGE,
    CREATE_ROLE_PAGE,
    CREATE_ROLE,
    ENTER_GAME,
    UPGRADE_LEVEL,
    UPGRADE_POWER,
    TOTAL_RECHARGE
}
