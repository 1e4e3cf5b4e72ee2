package com.veltatix.deep.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * 描 述：An item of the face shape menu: the effect id is the shape's degree parameter, the package
 * id its face mesh package and the id its custom package parameter. Its strength runs from -1 to 1.
 */
public class BeautyShapeInfo extends BaseInfo {

    public BeautyShapeInfo() {
        // An entry that sets no strength starts at the neutral shape.
        setEffectStrength(0);
    }
}
