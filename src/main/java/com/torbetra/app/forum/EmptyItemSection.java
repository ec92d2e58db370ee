/*
 * Section with only the shared paging fields and item list, adding nothing of its own.
 */
package com.torbetra.app.forum;

public class EmptyItemSection extends ItemListBase 
{
}
