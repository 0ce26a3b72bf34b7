// Stands in for com.boredream.bdcodehelper's BoreBaseEntity (a helper library no registry
// serves): the base class of the app's list beans.
package com.boredream.bdcodehelper.base;

public class BoreBaseEntity {
}
