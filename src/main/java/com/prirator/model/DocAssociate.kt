/*
 * Declares DocAssociate, a class with no members, constructor parameters or behaviour of its own.
 */
package com.prirator.model

class DocAssociate
