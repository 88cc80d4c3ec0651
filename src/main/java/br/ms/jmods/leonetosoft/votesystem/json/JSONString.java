package br.ms.jmods.leonetosoft.votesystem.json;

public abstract interface JSONString
{
    public abstract String toJSONString();
}
