package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * 描 述：An item of the adjust menu (brightness, contrast...): its effect id names the adjust
 * parameter it edits.
 */
public class EditAdjustInfo extends BaseInfo {
}
