// Stands in for MagicIndicator's IPagerIndicator: the type of the line drawn under the tabs (the app
// draws none).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Empty, unlike the library's, which has page and position callbacks.
 */
public interface IPagerIndicator {
}
