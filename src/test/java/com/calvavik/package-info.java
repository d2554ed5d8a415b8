/** Real drawing, so that pictures and collages can be checked by their pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.calvavik;

import org.robolectric.annotation.GraphicsMode;
