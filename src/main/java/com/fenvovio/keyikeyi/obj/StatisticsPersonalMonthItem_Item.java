package com.fenvovio.keyikeyi.obj;

/**
 * One month of a role's statistics (last or now); nothing reads its values yet, so it keeps none.
 */
public class StatisticsPersonalMonthItem_Item {
}
