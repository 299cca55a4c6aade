/*
 * Inherits all of androidx FileProvider's behaviour without overriding anything.
 */
package org.lorvaria.ssplib;

import androidx.core.content.FileProvider;

public class SspFileProvider extends FileProvider {
}
