// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.cloud.model;

public enum Color {
    MINT_COCKTAIL, BLUEBERRY_PIE, ICY_MARSHMALLOW, SWEET_BEETROOT, LEMON_TART, CANDY_FLOSS, VANILLA_JELLO,
    LIQUORICE_SWIRL, WHITE, TRANSPARENT, UNKNOWN
}
