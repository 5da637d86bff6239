/** The game's tests: the application is created lazily, after UnityGame plays Android's install step. */
@LazyApplication(LazyLoad.ON)
package com.weltevex.mhtx;

import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
