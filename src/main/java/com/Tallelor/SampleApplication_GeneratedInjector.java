package com.Tallelor;

public interface SampleApplication_GeneratedInjector {
  void injectSampleApplication(SampleApplication sampleApplication);
}
