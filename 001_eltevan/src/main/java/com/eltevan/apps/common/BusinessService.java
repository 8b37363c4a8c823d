/*
 * Service type joining IPublished and Service, adding no methods.
 */
package com.eltevan.apps.common;

import com.eltevan.commons.IPublished;
import com.eltevan.commons.Service;

public interface BusinessService extends IPublished,Service
{
}
