/*
 * Declares an empty published type with no fields or methods.
 */
package com.eltevan.leaf.dbrol;

import com.eltevan.commons.IPublished;

public class RollogDTO implements IPublished{
}
