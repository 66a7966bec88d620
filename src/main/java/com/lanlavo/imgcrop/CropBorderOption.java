package com.lanlavo.imgcrop;

/**
 * Four crop border options, each named by a width-to-height ratio.
 */
public enum CropBorderOption {
    ONE2ONE,
    THREE2TWO,
    TWO2THREE,
    SIXTEEN2NINE
}
