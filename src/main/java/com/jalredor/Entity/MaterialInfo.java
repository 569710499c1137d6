/*
 * Serializable holder pairing a material string with a float price in public fields.
 */
package com.jalredor.Entity;

import java.io.Serializable;

public class MaterialInfo implements Serializable {
    public String material;
    public float otherPrice;

    public MaterialInfo(String material, float otherPrice) {
        this.material = material;
        this.otherPrice = otherPrice;
    }
}
