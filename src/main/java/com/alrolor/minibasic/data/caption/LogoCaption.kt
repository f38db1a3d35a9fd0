/*
 * A Caption subclass with no extra behavior, registered in CaptionObj.
 */
package com.alrolor.minibasic.data.caption

class LogoCaption(captionObj: CaptionObj) : Caption(captionObj)
