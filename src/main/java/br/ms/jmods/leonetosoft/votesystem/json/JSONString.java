package br.ms.jmods.leonetosoft.votesystem.json;

public abstract interface JSONString extends org.json.JSONString
{
    public abstract String toJSONString();
}
