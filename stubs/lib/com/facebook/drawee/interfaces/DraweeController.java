// Stand-in for Fresco's DraweeController (Fresco can't run here): the type a SimpleDraweeView's controller has.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
