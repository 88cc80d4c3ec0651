/*
 * Re-exposes org.json's JSONString contract under this package for local classes.
 */
package br.ms.jmods.leonetosoft.votesystem.json;

public interface JSONString extends org.json.JSONString
{
    String toJSONString();
}
