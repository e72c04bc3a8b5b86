// Stand-in for the installer framework's regular expression evaluator; not the real thing.
// Only its class name is used.
package com.zerog.ia.installer.util.service;

public class RegexEvaluatorWrapper
{
}
