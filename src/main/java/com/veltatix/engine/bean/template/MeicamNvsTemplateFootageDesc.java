package com.veltatix.engine.bean.template;

import com.meicam.sdk.NvsAssetPackageManager;

/**
 * A replaceable footage of a template, as the engine describes it.
 */
public class MeicamNvsTemplateFootageDesc extends NvsAssetPackageManager.NvsTemplateFootageDesc {
}
