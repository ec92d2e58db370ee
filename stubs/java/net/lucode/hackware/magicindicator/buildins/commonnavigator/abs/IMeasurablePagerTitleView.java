/*
 * Stand-in for MagicIndicator's IMeasurablePagerTitleView (no registry serves MagicIndicator): a
 * title that tells where its content (text) lies, so an indicator can match it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
