/*
 * Declares an empty FileProvider subclass that inherits all its behaviour unchanged.
 */
package cn.jaldano.simpleblesdk.provider;

import androidx.core.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
